package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * DEX Order
 */
data class DexOrder(
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("poolId")
    val poolId: Long,
    @SerializedName("orderType")
    val orderType: String = "limit",
    @SerializedName("side")
    val side: String = "buy",
    @SerializedName("price")
    val price: String = "0",
    @SerializedName("amount")
    val amount: String = "0",
    @SerializedName("filled")
    val filled: String = "0",
    @SerializedName("status")
    val status: String = "open",
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
