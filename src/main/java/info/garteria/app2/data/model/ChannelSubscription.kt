package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 频道订阅关系
 */
data class ChannelSubscription(
    @SerializedName("userId") val userId: String,
    @SerializedName("name") val name: String,
    @SerializedName("notificationsEnabled") val notificationsEnabled: Boolean = true,
    @SerializedName("subscribedAt") val subscribedAt: Long
)
