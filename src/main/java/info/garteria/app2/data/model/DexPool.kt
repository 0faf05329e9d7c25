/*
 * Holds one pool's state as read from JSON, with each field bound to its same-named key by Gson
 * annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reserves and total shares are kept as strings, not numbers, and Kotlin callers that omit them
 * get "0"; the swap fee otherwise defaults to 0.003.
 */
data class DexPool(
    @SerializedName("poolId")
    val poolId: Long,
    @SerializedName("tokenA")
    val tokenA: String = "",
    @SerializedName("tokenB")
    val tokenB: String = "",
    @SerializedName("reserveA")
    val reserveA: String = "0",
    @SerializedName("reserveB")
    val reserveB: String = "0",
    @SerializedName("totalShares")
    val totalShares: String = "0",
    @SerializedName("swapFee")
    val swapFee: Double = 0.003,
    @SerializedName("apr")
    val apr: Double = 0.0
)
