package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Broadcast result of a chain transaction (sends, staking, governance, DEX, lending). */
data class SendTransactionResponse(
    @SerializedName("txHash") val txHash: String = ""
)
