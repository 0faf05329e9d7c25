/*
 * Holds an optional-field radio device update that Gson serializes under snake_case keys such as
 * rf_type. Null fields are dropped under Gson's default settings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UpdateRadioDeviceRequest(
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("rf_type") val rfType: String? = null,
    @SerializedName("is_paired") val isPaired: Boolean? = null,
    @SerializedName("is_bonded") val isBonded: Boolean? = null,
    @SerializedName("icon_hint") val iconHint: String? = null,
    @SerializedName("firmware_version") val firmwareVersion: String? = null
)
