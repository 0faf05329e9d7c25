/*
 * Holds one validator's staking reward for Gson; the amount and denom defaults apply only to
 * Kotlin constructor calls.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class StakingReward(
    @SerializedName("validatorAddress")
    val validatorAddress: String,
    @SerializedName("amount")
    val amount: String = "0",
    @SerializedName("denom")
    val denom: String = "uypc"
)
