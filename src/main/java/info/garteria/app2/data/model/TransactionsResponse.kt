/*
 * Gson-mapped envelope holding a list of payment transactions, a success flag and a flag telling
 * whether more transactions exist.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TransactionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("transactions") val transactions: List<PaymentTransaction>,
    @SerializedName("hasMore") val hasMore: Boolean = false
)
