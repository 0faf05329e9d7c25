/*
 * Holds one planet's strength figures as Gson reads them from JSON: an overall total, six
 * component values and an isStrong flag.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each field is read on its own, and nothing here derives totalStrength or isStrong from the
 * component values.
 */
data class ShadbalaEntry(
    @SerializedName("planet") val planet: String,
    @SerializedName("totalStrength") val totalStrength: Double,
    @SerializedName("sthanabal") val sthanabal: Double,
    @SerializedName("digBala") val digBala: Double,
    @SerializedName("kalaBala") val kalaBala: Double,
    @SerializedName("cheshtaBala") val cheshtaBala: Double,
    @SerializedName("naisargikaBala") val naisargikaBala: Double,
    @SerializedName("drikBala") val drikBala: Double,
    @SerializedName("isStrong") val isStrong: Boolean
)
