/*
 * Keeps wallet balance amounts as strings, each defaulting to "0" so an unset amount reads as
 * zero.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WalletBalanceCache(
    @SerializedName("available") val available: String = "0",
    @SerializedName("staked") val staked: String = "0",
    @SerializedName("unbonding") val unbonding: String = "0",
    @SerializedName("rewards") val rewards: String = "0"
)
