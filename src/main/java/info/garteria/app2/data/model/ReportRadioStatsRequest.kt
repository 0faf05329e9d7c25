/*
 * Holds one radio-statistics sample for a device as a Gson request body, with each property
 * written under its snake_case key. Only deviceId is required, and every metric defaults to null,
 * so a caller sets only what its link reports. Unless the Gson instance serializes nulls, unset
 * metrics are left out of the JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The key suffixes fix the units, so values are converted first; for example, a 2.4 GHz channel
 * goes in as frequencyMhz 2400.0.
 */
data class ReportRadioStatsRequest(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("rssi_dbm")
    val rssiDbm: Int? = null,
    @SerializedName("tx_power_dbm")
    val txPowerDbm: Int? = null,
    @SerializedName("signal_quality_pct")
    val signalQualityPct: Int? = null,
    @SerializedName("battery_pct")
    val batteryPct: Int? = null,
    @SerializedName("throughput_kbps")
    val throughputKbps: Double? = null,
    @SerializedName("latency_ms")
    val latencyMs: Double? = null,
    @SerializedName("mtu_bytes")
    val mtuBytes: Int? = null,
    @SerializedName("phy_mode")
    val phyMode: String? = null,
    @SerializedName("channel")
    val channel: Int? = null,
    @SerializedName("frequency_mhz")
    val frequencyMhz: Double? = null,
    @SerializedName("link_speed_mbps")
    val linkSpeedMbps: Double? = null,
    @SerializedName("tx_bytes")
    val txBytes: Long? = null,
    @SerializedName("rx_bytes")
    val rxBytes: Long? = null,
    @SerializedName("error_rate_pct")
    val errorRatePct: Double? = null,
    @SerializedName("connection_state")
    val connectionState: String? = null
)
