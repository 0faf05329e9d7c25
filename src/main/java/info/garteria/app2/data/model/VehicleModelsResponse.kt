/*
 * Wraps one make's model group with a success flag; the group is nullable and defaults to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleModelsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: VehicleModelsData? = null
)
