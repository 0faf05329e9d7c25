/*
 * Describes one dashcam camera of a vehicle, mapped by Gson from snake_case JSON keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Label, resolution and streamUrl may be null; when built in Kotlin, a camera defaults to active
 * with both timestamps 0.
 */
data class VehicleDashcamCamera(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("position") val position: String,
    @SerializedName("label") val label: String? = null,
    @SerializedName("resolution") val resolution: String? = null,
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
