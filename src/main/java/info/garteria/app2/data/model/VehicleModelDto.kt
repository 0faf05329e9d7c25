/*
 * Carries one vehicle model as an integer ID and a name, read by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleModelDto(
    @SerializedName("modelId") val modelId: Int,
    @SerializedName("modelName") val modelName: String
)
