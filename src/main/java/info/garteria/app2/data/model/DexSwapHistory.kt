/*
 * Holds one recorded swap as read from JSON, with each field bound to its same-named key by Gson
 * annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * txHash and poolId have no defaults, so Kotlin callers must supply them; amounts are strings
 * defaulting to "0", and timestamp defaults to 0.
 */
data class DexSwapHistory(
    @SerializedName("txHash")
    val txHash: String,
    @SerializedName("poolId")
    val poolId: Long,
    @SerializedName("tokenIn")
    val tokenIn: String = "",
    @SerializedName("tokenOut")
    val tokenOut: String = "",
    @SerializedName("amountIn")
    val amountIn: String = "0",
    @SerializedName("amountOut")
    val amountOut: String = "0",
    @SerializedName("timestamp")
    val timestamp: Long = 0
)
