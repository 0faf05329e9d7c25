package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Access grant sharing a vehicle with another user. */
data class VehicleSharing(
    @SerializedName("id") val id: String = "",
    @SerializedName("shared_with_id") val sharedWithId: String = ""
)
