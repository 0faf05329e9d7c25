/*
 * Holds one radio device record whose fields map to snake_case JSON keys through Gson annotations,
 * with nested stats and service lists, plus a display label and a typed lookup of the radio type.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RadioDevice(
    @SerializedName("id") val id: String,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("rf_type") val rfType: String = "",
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("device_address") val deviceAddress: String = "",
    @SerializedName("device_manufacturer") val deviceManufacturer: String? = null,
    @SerializedName("device_model") val deviceModel: String? = null,
    @SerializedName("firmware_version") val firmwareVersion: String? = null,
    @SerializedName("protocol_version") val protocolVersion: String? = null,
    @SerializedName("is_paired") val isPaired: Boolean = false,
    @SerializedName("is_bonded") val isBonded: Boolean = false,
    @SerializedName("last_seen_at") val lastSeenAt: Long? = null,
    @SerializedName("first_seen_at") val firstSeenAt: Long? = null,
    @SerializedName("icon_hint") val iconHint: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0,
    @SerializedName("recent_stats") val recentStats: List<RadioDeviceStats>? = null,
    @SerializedName("services") val services: List<RadioService>? = null
) {
    /**
     * Falls back to deviceAddress only when deviceName is null, so an empty deviceName "" is
     * returned as is rather than the address.
     */
    val displayName: String
        get() = deviceName ?: deviceAddress

    /**
     * Scans RfType entries in order and returns the first whose value exactly equals rfType
     * (case-sensitive), or null when nothing matches, so callers must handle unknown types.
     */
    fun getRfTypeEnum(): RfType? = RfType.entries.find { it.value == rfType }
}
