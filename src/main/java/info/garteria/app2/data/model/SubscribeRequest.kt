package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Subscribe request
 */
data class SubscribeRequest(
    @SerializedName("providerCode")
    val providerCode: String,
    @SerializedName("tierCode")
    val tierCode: String,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String? = null
)
