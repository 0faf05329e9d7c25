package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 频道订阅者
 */
data class ChannelSubscriber(
    @SerializedName("userId") val userId: String,
    @SerializedName("name") val name: String,
    @SerializedName("subscribedAt") val subscribedAt: Long
)
