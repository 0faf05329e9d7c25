/*
 * Pairs a required connection id with an optional device name, serialized under snake_case keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TelescopeConnectRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("device_name") val deviceName: String? = null,
)
