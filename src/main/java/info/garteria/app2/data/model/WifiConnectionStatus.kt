package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class representing Wi-Fi connection status.
 */
data class WifiConnectionStatus(
    @SerializedName("connected")
    val connected: Boolean,
    @SerializedName("ssid")
    val ssid: String? = null,
    @SerializedName("bssid")
    val bssid: String? = null,
    @SerializedName("state")
    val state: WifiConnectionState,
    @SerializedName("ipAddress")
    val ipAddress: String? = null,
    @SerializedName("gateway")
    val gateway: String? = null,
    @SerializedName("dns1")
    val dns1: String? = null,
    @SerializedName("dns2")
    val dns2: String? = null,
    @SerializedName("subnetMask")
    val subnetMask: String? = null,
    @SerializedName("macAddress")
    val macAddress: String? = null,
    @SerializedName("linkSpeed")
    val linkSpeed: Int? = null,
    @SerializedName("frequency")
    val frequency: Int? = null,
    @SerializedName("rssi")
    val rssi: Int? = null,
    @SerializedName("signalQuality")
    val signalQuality: Int? = null,
    @SerializedName("isMetered")
    val isMetered: Boolean = false,
    @SerializedName("lastError")
    val lastError: String? = null
)
