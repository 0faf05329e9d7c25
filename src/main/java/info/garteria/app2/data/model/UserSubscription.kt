/*
 * Holds one user's subscription to a provider's tier, as read from or written to JSON by Gson: the
 * provider's identity and display details, the monthly and yearly prices, the features text, the
 * status and the lifecycle timestamps.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key equals its property name, so renaming a property keeps the wire format only while
 * its annotation stays the same. The start time is required, while the trial end, period end and
 * cancellation times are nullable.
 */
data class UserSubscription(
    @SerializedName("id") val id: String,
    @SerializedName("providerCode") val providerCode: String,
    @SerializedName("providerName") val providerName: String,
    @SerializedName("providerLogo") val providerLogo: String? = null,
    @SerializedName("providerCategory") val providerCategory: String? = null,
    @SerializedName("tierCode") val tierCode: String,
    @SerializedName("tierName") val tierName: String,
    @SerializedName("priceMonthly") val priceMonthly: Double = 0.0,
    @SerializedName("priceYearly") val priceYearly: Double = 0.0,
    @SerializedName("features") val features: String? = null,
    @SerializedName("status") val status: SubscriptionStatus,
    @SerializedName("startedAt") val startedAt: Long,
    @SerializedName("trialEndsAt") val trialEndsAt: Long? = null,
    @SerializedName("currentPeriodEnd") val currentPeriodEnd: Long? = null,
    @SerializedName("autoRenew") val autoRenew: Boolean = true,
    @SerializedName("cancelledAt") val cancelledAt: Long? = null
)
