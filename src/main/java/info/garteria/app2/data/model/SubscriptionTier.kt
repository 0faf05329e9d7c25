package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Subscription tier model
 */
data class SubscriptionTier(
    @SerializedName("id")
    val id: String,
    @SerializedName("tierCode")
    val tierCode: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("priceMonthly")
    val priceMonthly: Double = 0.0,
    @SerializedName("priceYearly")
    val priceYearly: Double = 0.0,
    @SerializedName("currency")
    val currency: String = "USD",
    @SerializedName("billingCycle")
    val billingCycle: BillingCycle = BillingCycle.MONTHLY,
    @SerializedName("trialDays")
    val trialDays: Int = 0,
    @SerializedName("features")
    val features: String? = null,
    @SerializedName("maxUsers")
    val maxUsers: Int = 1,
    @SerializedName("storageGb")
    val storageGb: Int = 0,
    @SerializedName("isPopular")
    val isPopular: Boolean = false,
    @SerializedName("badgeText")
    val badgeText: String? = null
)
