package info.garteria.app2.network

import com.google.gson.annotations.SerializedName

/**
 * Request body for natal chart endpoint.
 *
 * @property birthDate Birth date
 * @property birthTime Birth time
 * @property latitude Birth location latitude
 * @property longitude Birth location longitude
 * @property locationName Birth location name
 * @property houseSystem House system, PLACIDUS by default
 * @property zodiacType Zodiac type, TROPICAL by default
 * @property useProfileData Whether the birth data should be taken from the user's profile
 */
data class NatalChartRequest(
    @SerializedName("birthDate") val birthDate: String? = null,
    @SerializedName("birthTime") val birthTime: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("locationName") val locationName: String? = null,
    @SerializedName("houseSystem") val houseSystem: String = "PLACIDUS",
    @SerializedName("zodiacType") val zodiacType: String = "TROPICAL",
    @SerializedName("useProfileData") val useProfileData: Boolean = false
)
