package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 链上交易历史记录
 */
data class ChainTransaction(
    @SerializedName("txHash") val txHash: String,
    @SerializedName("height") val height: Long = 0L,
    @SerializedName("sender") val sender: String = "",
    @SerializedName("msgType") val msgType: String = "",
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("fee") val fee: String = "0",
    @SerializedName("gasUsed") val gasUsed: Long = 0L,
    @SerializedName("gasWanted") val gasWanted: Long = 0L,
    @SerializedName("status") val status: String = "success",
    @SerializedName("memo") val memo: String? = null,
    @SerializedName("timestamp") val timestamp: Long = 0
)
