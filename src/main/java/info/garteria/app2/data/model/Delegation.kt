package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * معلومات التفويض (delegation)
 */
data class Delegation(
    @SerializedName("validatorAddress")
    val validatorAddress: String,
    @SerializedName("delegatorAddress")
    val delegatorAddress: String,
    @SerializedName("amount")
    val amount: String = "0",
    @SerializedName("denom")
    val denom: String = "uypc"
)
