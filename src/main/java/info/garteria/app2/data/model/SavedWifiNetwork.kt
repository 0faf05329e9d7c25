package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Saved Wi-Fi network profile */
data class SavedWifiNetwork(
    @SerializedName("id") val id: Int,
    @SerializedName("ssid") val ssid: String,
    @SerializedName("securityType") val securityType: WifiSecurityType,
    @SerializedName("isConnected") val isConnected: Boolean,
    @SerializedName("lastConnected") val lastConnected: Long? = null,
    @SerializedName("autoConnect") val autoConnect: Boolean,
    @SerializedName("priority") val priority: Int
)
