package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 频道订阅响应
 */
data class ChannelSubscribeResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null
)
