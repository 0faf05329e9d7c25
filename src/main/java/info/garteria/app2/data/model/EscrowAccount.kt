package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Escrow Account - trade escrow */
data class EscrowAccount(
    @SerializedName("escrowId") val escrowId: String,
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("buyer") val buyer: String = "",
    @SerializedName("seller") val seller: String = "",
    @SerializedName("arbiter") val arbiter: String = "",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("createdAt") val createdAt: Long = 0
)
