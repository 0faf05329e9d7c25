package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapping the vehicle years data
 */
data class VehicleYearsResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: VehicleYearsData? = null
)
