/*
 * Request body naming the wallet, pool and amount for one lending action.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The amount is kept as a String, and denom defaults to "uypc".
 */
data class LendingActionRequest(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("poolId")   val poolId: String,
    @SerializedName("amount")   val amount: String,
    @SerializedName("denom")    val denom: String = "uypc",
)
