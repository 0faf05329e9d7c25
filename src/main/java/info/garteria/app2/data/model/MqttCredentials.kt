/*
 * Gson-mapped login data for an MQTT broker: user name, password, host and three port numbers.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ports are non-null Int, so a missing key reads as zero, not null.
 */
data class MqttCredentials(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("broker")
    val broker: String,
    @SerializedName("port")
    val port: Int,
    @SerializedName("tlsPort")
    val tlsPort: Int,
    @SerializedName("wssPort")
    val wssPort: Int
)
