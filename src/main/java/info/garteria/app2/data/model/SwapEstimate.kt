package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 交换估算数据
 */
data class SwapEstimate(
    @SerializedName("amountOut")
    val amountOut: String = "0",
    
    @SerializedName("priceImpact")
    val priceImpact: Double = 0.0,
    
    @SerializedName("fee")
    val fee: String = "0"
)
