/*
 * Carries birth details for a request body; only the date is required, while time, coordinates and
 * place name default to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class BirthInfoRequest(
    @SerializedName("dateOfBirth") val dateOfBirth: String,
    @SerializedName("birthTime") val birthTime: String? = null,
    @SerializedName("birthLatitude") val birthLatitude: Double? = null,
    @SerializedName("birthLongitude") val birthLongitude: Double? = null,
    @SerializedName("birthLocation") val birthLocation: String? = null
)
