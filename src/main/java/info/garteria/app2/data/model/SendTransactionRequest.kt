package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Token transfer from a wallet to an address; amount is in the smallest unit of denom. */
data class SendTransactionRequest(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("toAddress") val toAddress: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("memo") val memo: String? = null
)
