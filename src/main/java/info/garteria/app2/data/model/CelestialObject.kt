/*
 * Holds one sky object as read from or written to JSON through Gson: identity and catalog labels,
 * fixed coordinates (the ra and dec keys map to rightAscension and declination), optional position
 * and timing fields, and optional brightness, size and descriptive data. Only id, name, type,
 * rightAscension and declination lack defaults.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because five parameters have no default, Kotlin generates no no-argument constructor, so Gson
 * creates instances without calling this constructor; the defaults then apply only when built in
 * Kotlin, and any key absent from the JSON leaves its field null, or false for isVisible.
 */
data class CelestialObject(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("names") val names: List<String> = emptyList(),
    @SerializedName("type") val type: CelestialObjectType,
    @SerializedName("catalogId") val catalogId: String? = null,
    @SerializedName("catalog") val catalog: String? = null,
    @SerializedName("constellation") val constellation: String? = null,
    @SerializedName("ra") val rightAscension: Double,
    @SerializedName("dec") val declination: Double,
    @SerializedName("raHms") val raHms: String? = null,
    @SerializedName("decDms") val decDms: String? = null,
    @SerializedName("apparentRa") val apparentRa: Double? = null,
    @SerializedName("apparentDec") val apparentDec: Double? = null,
    @SerializedName("altitude") val altitude: Double? = null,
    @SerializedName("azimuth") val azimuth: Double? = null,
    @SerializedName("isVisible") val isVisible: Boolean = false,
    @SerializedName("magnitude") val magnitude: Double? = null,
    @SerializedName("absoluteMagnitude") val absoluteMagnitude: Double? = null,
    @SerializedName("surfaceBrightness") val surfaceBrightness: Double? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("distanceAu") val distanceAu: Double? = null,
    @SerializedName("angularSize") val angularSize: Double? = null,
    @SerializedName("spectralType") val spectralType: String? = null,
    @SerializedName("riseTime") val riseTime: Long? = null,
    @SerializedName("transitTime") val transitTime: Long? = null,
    @SerializedName("setTime") val setTime: Long? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
)
