/*
 * Carries a request to stake an amount from a wallet to a validator, with the amount kept as a
 * string and denom defaulting to "uypc".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class StakeRequest(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("validatorAddress") val validatorAddress: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("denom") val denom: String = "uypc"
)
