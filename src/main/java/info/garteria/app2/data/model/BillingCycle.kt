/*
 * Lists the billing cycle kinds, which Gson maps to lowercase wire names such as "usage_based".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Billing cycle types.
 */
enum class BillingCycle {
    @SerializedName("free") FREE,
    @SerializedName("monthly") MONTHLY,
    @SerializedName("yearly") YEARLY,
    @SerializedName("lifetime") LIFETIME,
    @SerializedName("usage_based") USAGE_BASED
}
