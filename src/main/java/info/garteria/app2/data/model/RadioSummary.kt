/*
 * Maps a snake_case JSON radio summary, with devices counted per RF type, onto properties through
 * Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so any key that is absent reads as zero or an empty list.
 */
data class RadioSummary(
    @SerializedName("devices_by_type") val devicesByType: List<RfTypeCount> = emptyList(),
    @SerializedName("total_devices")   val totalDevices: Int = 0,
    @SerializedName("connected_count") val connectedCount: Int = 0,
    @SerializedName("total_antennas")  val totalAntennas: Int = 0,
    @SerializedName("transmissions_24h") val transmissions24h: Int = 0
)
