package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Drone velocity components reported in the bridge status. */
data class DroneSpeed(
    @SerializedName("speed_x") val speedX: Double = 0.0,
    @SerializedName("speed_y") val speedY: Double = 0.0,
    @SerializedName("speed_z") val speedZ: Double = 0.0
)
