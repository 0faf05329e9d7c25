/*
 * Models one space weather alert as exchanged in JSON through Gson, typing its kind and severity
 * with the two enums beside it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults such as status "alert" apply only when Kotlin code calls this constructor; lacking a
 * no-argument constructor, Gson bypasses it, leaving absent fields null or zero.
 */
data class SpaceWeatherAlert(
    @SerializedName("id") val id: String,
    @SerializedName("alertType") val alertType: SpaceWeatherAlertType,
    @SerializedName("severity") val severity: SpaceWeatherAlertSeverity,
    @SerializedName("serialNumber") val serialNumber: String? = null,
    @SerializedName("headline") val headline: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("impacts") val impacts: String? = null,
    @SerializedName("issuedAt") val issuedAt: Long,
    @SerializedName("effectiveAt") val effectiveAt: Long? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("status") val status: String = "alert",
    @SerializedName("source") val source: String = "noaa_swpc",
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0
)
