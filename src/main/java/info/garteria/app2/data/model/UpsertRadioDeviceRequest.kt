/*
 * Describes one radio device for JSON serialization with Gson. Each camelCase property maps to a
 * snake_case key through its SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only rfType and deviceAddress must be given. Descriptive fields default to null, and both
 * pairing flags default to false.
 */
data class UpsertRadioDeviceRequest(
    @SerializedName("rf_type") val rfType: String,
    @SerializedName("device_address") val deviceAddress: String,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("device_manufacturer") val deviceManufacturer: String? = null,
    @SerializedName("device_model") val deviceModel: String? = null,
    @SerializedName("firmware_version") val firmwareVersion: String? = null,
    @SerializedName("protocol_version") val protocolVersion: String? = null,
    @SerializedName("is_paired") val isPaired: Boolean = false,
    @SerializedName("is_bonded") val isBonded: Boolean = false,
    @SerializedName("icon_hint") val iconHint: String? = null
)
