/*
 * Carries the reply to a subscribe request as parsed by Gson, where only success is a non-null
 * value and every other field may be missing.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SubscribeResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("subscriptionId")
    val subscriptionId: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("trialEndsAt")
    val trialEndsAt: Long? = null,
    @SerializedName("message")
    val message: String? = null
)
