package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 链上验证者信息
 */
data class ChainValidator(
    @SerializedName("operatorAddress") val operatorAddress: String,
    @SerializedName("moniker") val moniker: String,
    @SerializedName("commission") val commission: Double = 0.0,
    @SerializedName("tokens") val tokens: String = "0",
    @SerializedName("status") val status: String = "BOND_STATUS_BONDED",
    @SerializedName("jailed") val jailed: Boolean = false,
    @SerializedName("description") val description: String? = null,
    @SerializedName("website") val website: String? = null
)
