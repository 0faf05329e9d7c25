/*
 * Describes one radio packet as an item in a batch, with each property mapped by Gson's
 * SerializedName to a snake_case JSON key. The payload appears as optional hex and optional text,
 * next to its size in bytes, and the record also holds optional signal data: RSSI, frequency and
 * channel.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only rfType and direction lack defaults, so every item needs both. The other fields may be left
 * null, and capturedAt stays a nullable Long here.
 */
data class RadioPacketBatchItem(
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("rf_type") val rfType: String,
    @SerializedName("direction") val direction: String,
    @SerializedName("peer_address") val peerAddress: String? = null,
    @SerializedName("payload_hex") val payloadHex: String? = null,
    @SerializedName("payload_text") val payloadText: String? = null,
    @SerializedName("payload_size_bytes") val payloadSizeBytes: Int? = null,
    @SerializedName("protocol_layer") val protocolLayer: String? = null,
    @SerializedName("service_uuid") val serviceUuid: String? = null,
    @SerializedName("characteristic_uuid") val characteristicUuid: String? = null,
    @SerializedName("rssi_dbm") val rssiDbm: Int? = null,
    @SerializedName("frequency_mhz") val frequencyMhz: Double? = null,
    @SerializedName("channel") val channel: Int? = null,
    @SerializedName("captured_at") val capturedAt: Long? = null
)
