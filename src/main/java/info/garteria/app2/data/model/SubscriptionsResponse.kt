package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Subscriptions list response
 */
data class SubscriptionsResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("subscriptions")
    val subscriptions: List<UserSubscription>
)
