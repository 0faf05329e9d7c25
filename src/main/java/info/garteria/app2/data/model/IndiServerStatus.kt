package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so Gson can use the no-arg constructor and keep these values for
 * absent JSON keys.
 */
data class IndiServerStatus(
    // INDI server host (default: localhost)
    @SerializedName("host")
    val host: String = "localhost",
    // INDI server port (default: 7624)
    @SerializedName("port")
    val port: Int = 7624,
    // Whether the connection to the INDI server is active
    @SerializedName("connected")
    val connected: Boolean = false,
    // List of telescope devices on the INDI server
    @SerializedName("devices")
    val devices: List<TelescopeDeviceInfo> = emptyList(),
    // Connection uptime in seconds
    @SerializedName("uptimeSeconds")
    val uptimeSeconds: Double = 0.0
)
