/*
 * Groups the models under one make; in Kotlin code, omitted arguments become zero, an empty name
 * and an empty list.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleModelsData(
    @SerializedName("makeId") val makeId: Int = 0,
    @SerializedName("makeName") val makeName: String = "",
    @SerializedName("models") val models: List<VehicleModelDto> = emptyList()
)
