/*
 * Names the states a subscription can be in; Gson reads and writes each as its lowercase
 * SerializedName string, and an unlisted string reads as null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Subscription status
 */
enum class SubscriptionStatus {
    @SerializedName("trial") TRIAL,
    @SerializedName("active") ACTIVE,
    @SerializedName("past_due") PAST_DUE,
    @SerializedName("cancelled") CANCELLED,
    @SerializedName("expired") EXPIRED,
    @SerializedName("paused") PAUSED
}
