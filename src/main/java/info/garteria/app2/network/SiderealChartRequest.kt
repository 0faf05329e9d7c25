/*
 * Holds the inputs for a sidereal chart request, with each property mapped by @SerializedName to a
 * JSON key of the same name.
 */
package info.garteria.app2.network

import com.google.gson.annotations.SerializedName

/**
 * Only ayanamsa and useProfileData have non-null defaults, "LAHIRI" and false; every other field
 * defaults to null.
 */
data class SiderealChartRequest(
    @SerializedName("birthDate")
    val birthDate: String? = null,

    @SerializedName("birthTime")
    val birthTime: String? = null,

    @SerializedName("latitude")
    val latitude: Double? = null,

    @SerializedName("longitude")
    val longitude: Double? = null,

    @SerializedName("locationName")
    val locationName: String? = null,

    @SerializedName("ayanamsa")
    val ayanamsa: String = "LAHIRI",

    @SerializedName("useProfileData")
    val useProfileData: Boolean = false
)
