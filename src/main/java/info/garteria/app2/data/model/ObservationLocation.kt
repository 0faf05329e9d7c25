/*
 * Holds a named observing site read from JSON: coordinates, plus optional elevation in metres, the
 * bortleClass, sqm and nelm readings, directions text and a public flag.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, name, latitude and longitude lack defaults; Gson bypasses the constructor, so an absent
 * isPublic reads false.
 */
data class ObservationLocation(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("elevationM") val elevationM: Double? = null,
    @SerializedName("bortleClass") val bortleClass: Int? = null,
    @SerializedName("sqm") val sqm: Double? = null,
    @SerializedName("nelm") val nelm: Double? = null,
    @SerializedName("isPublic") val isPublic: Boolean = false,
    @SerializedName("directions") val directions: String? = null
)
