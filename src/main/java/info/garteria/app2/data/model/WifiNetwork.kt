/*
 * Holds one scanned Wi-Fi network. Its constructor defaults derive security type, band, channel,
 * signal quality and the hidden flag from capabilities, frequency, level and ssid. Callers passing
 * only the required fields get these computed, and explicit values override them.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a Wi-Fi network.
 */
data class WifiNetwork(
    @SerializedName("ssid")
    val ssid: String,
    @SerializedName("bssid")
    val bssid: String,
    @SerializedName("capabilities")
    val capabilities: String,
    @SerializedName("frequency")
    val frequency: Int,
    @SerializedName("level")
    val level: Int,
    @SerializedName("channelWidth")
    val channelWidth: Int? = null,
    @SerializedName("centerFrequency0")
    val centerFrequency0: Int? = null,
    @SerializedName("centerFrequency1")
    val centerFrequency1: Int? = null,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis(),
    @SerializedName("securityType")
    val securityType: WifiSecurityType = WifiSecurityType.fromCapabilities(capabilities),
    @SerializedName("band")
    val band: WifiBand = WifiBand.fromFrequency(frequency),
    @SerializedName("channel")
    val channel: Int = WifiChannel.fromFrequency(frequency),
    @SerializedName("signalQuality")
    val signalQuality: Int = calculateSignalQuality(level),
    @SerializedName("isHidden")
    val isHidden: Boolean = ssid.isEmpty()
) {
    companion object {
        /**
         * Maps dBm to 0..100 in linear segments that meet at each boundary, with the first
         * matching branch winning. For example, -55 falls in the -60 branch, giving 60 - 5*2 = 50.
         */
        private fun calculateSignalQuality(dBm: Int): Int {
            return when {
                dBm >= -30 -> 100
                dBm >= -50 -> 100 - (-30 - dBm) * 2
                dBm >= -60 -> 60 - (-50 - dBm) * 2
                dBm >= -70 -> 40 - (-60 - dBm) * 2
                // Below -70 the slope drops from two points per dBm to one, reaching 0 at -90.
                dBm >= -80 -> 20 - (-70 - dBm) * 1
                dBm >= -90 -> 10 - (-80 - dBm) * 1
                else -> 0
            }.coerceIn(0, 100)
        }
    }
}
