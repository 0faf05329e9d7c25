/*
 * Wraps a list of vehicle makes with a success flag from the response body.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleMakesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<VehicleMakeDto> = emptyList()
)
