package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class untuk transaksi
 */
data class WalletTransaction(
    @SerializedName("txHash") val txHash: String,
    @SerializedName("height") val height: Long = 0,
    @SerializedName("sender") val sender: String = "",
    @SerializedName("recipient") val recipient: String = "",
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("msgType") val msgType: String = "",
    @SerializedName("gasUsed") val gasUsed: Long = 0,
    @SerializedName("gasFee") val gasFee: String = "0",
    @SerializedName("status") val status: TransactionStatus = TransactionStatus.CONFIRMED,
    @SerializedName("memo") val memo: String? = null,
    @SerializedName("timestamp") val timestamp: Long = 0,
    @SerializedName("code") val code: Int = 0
)
