package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Merchant registration profile, looked up by wallet and identified by merchantId. */
data class MerchantProfile(
    @SerializedName("merchantId") val merchantId: String = "",
    @SerializedName("walletId") val walletId: String = ""
)
