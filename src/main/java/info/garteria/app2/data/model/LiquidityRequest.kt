/*
 * Request body for a liquidity call; poolId is numeric, but both amounts are sent as strings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class LiquidityRequest(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("poolId") val poolId: Long,
    @SerializedName("amountA") val amountA: String,
    @SerializedName("amountB") val amountB: String
)
