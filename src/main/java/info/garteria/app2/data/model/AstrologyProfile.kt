/*
 * Carries a person's birth data and the sign results kept with it as a Gson-mapped value in which
 * every key is optional.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can
 * call, which leaves keys absent from the JSON at these defaults. hasFullBirthData and
 * hasBirthTime are stored flags, not computed from the other fields.
 */
data class AstrologyProfile(
    @SerializedName("dateOfBirth") val dateOfBirth: String? = null,
    @SerializedName("birthTime") val birthTime: String? = null,
    @SerializedName("birthLatitude") val birthLatitude: Double? = null,
    @SerializedName("birthLongitude") val birthLongitude: Double? = null,
    @SerializedName("birthLocation") val birthLocation: String? = null,
    @SerializedName("tropicalSign") val tropicalSign: String? = null,
    @SerializedName("siderealSign") val siderealSign: String? = null,
    @SerializedName("hasFullBirthData") val hasFullBirthData: Boolean = false,
    @SerializedName("hasBirthTime") val hasBirthTime: Boolean = false,
    @SerializedName("sunSign") val sunSign: String? = null,
    @SerializedName("moonSign") val moonSign: String? = null,
    @SerializedName("natalChart") val natalChart: NatalChart? = null
)
