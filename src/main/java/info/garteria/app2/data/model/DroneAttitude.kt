/*
 * Holds roll, pitch and yaw angles read from JSON, each defaulting to 0.0.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneAttitude(
    @SerializedName("roll") val roll: Double = 0.0,
    @SerializedName("pitch") val pitch: Double = 0.0,
    @SerializedName("yaw") val yaw: Double = 0.0
)
