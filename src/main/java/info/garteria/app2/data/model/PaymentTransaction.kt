/*
 * Holds one payment transaction read from or written to JSON by Gson, with each property bound to
 * the key in its @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * id, type, status, amount and createdAt have no default, while currency falls back to "USD" and
 * the four text fields to null when left out of a constructor call.
 */
data class PaymentTransaction(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: TransactionType,
    @SerializedName("status") val status: PaymentStatus,
    @SerializedName("amount") val amount: Double,
    @SerializedName("currency") val currency: String = "USD",
    @SerializedName("description") val description: String? = null,
    @SerializedName("paymentMethodName") val paymentMethodName: String? = null,
    @SerializedName("providerName") val providerName: String? = null,
    @SerializedName("receiptUrl") val receiptUrl: String? = null,
    @SerializedName("createdAt") val createdAt: Long
)
