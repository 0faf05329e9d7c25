package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Channel subscribers response
 */
data class SubscribersResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("subscribers")
    val subscribers: List<ChannelSubscriber>,
    @SerializedName("count")
    val count: Int = 0
)
