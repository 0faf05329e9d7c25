/*
 * JSON body naming a wallet and proposal; amount travels as a string, and denom defaults to uypc.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DepositRequest(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("proposalId") val proposalId: Long,
    @SerializedName("amount") val amount: String,
    @SerializedName("denom") val denom: String = "uypc"
)
