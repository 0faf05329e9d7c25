/*
 * Wraps a success flag and a nullable list of maintenance logs from JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraMaintenanceLogResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<CameraMaintenanceLog>? = null
)
