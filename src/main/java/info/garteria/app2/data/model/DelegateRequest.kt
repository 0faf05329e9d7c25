package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * طلب تفويض (delegation)
 */
data class DelegateRequest(
    @SerializedName("walletId")
    val walletId: String,
    @SerializedName("validatorAddress")
    val validatorAddress: String,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("denom")
    val denom: String = "uypc"
)
