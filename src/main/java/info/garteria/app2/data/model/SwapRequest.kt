package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 交换请求
 */
data class SwapRequest(
    @SerializedName("walletId")
    val walletId: String,
    
    @SerializedName("poolId")
    val poolId: Long,
    
    @SerializedName("tokenIn")
    val tokenIn: String,
    
    @SerializedName("amountIn")
    val amountIn: String,
    
    @SerializedName("minAmountOut")
    val minAmountOut: String,
    
    @SerializedName("slippage")
    val slippage: Double = 0.01
)
