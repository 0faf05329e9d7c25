package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Response для списка подписок
data class ChannelSubscriptionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("subscriptions") val subscriptions: List<ChannelSubscription>,
    @SerializedName("count") val count: Int = 0
)
