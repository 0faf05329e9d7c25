/*
 * Carries one vehicle make as an integer ID and a name, read by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleMakeDto(
    @SerializedName("makeId") val makeId: Int,
    @SerializedName("makeName") val makeName: String
)
