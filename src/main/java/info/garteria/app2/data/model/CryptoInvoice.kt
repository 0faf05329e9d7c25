package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Крипто-инвойс
 */
data class CryptoInvoice(
    @SerializedName("invoiceId") val invoiceId: String,
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("recipient") val recipient: String = "",
    @SerializedName("payer") val payer: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("dueDate") val dueDate: Long = 0L,
    @SerializedName("paidAt") val paidAt: Long? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
