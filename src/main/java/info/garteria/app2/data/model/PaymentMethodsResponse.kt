/*
 * Wraps the stored payment methods returned together with a success flag.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PaymentMethodsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("paymentMethods") val paymentMethods: List<PaymentMethod>
)
