package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Payment statistics of one merchant. */
data class MerchantStats(
    @SerializedName("merchantId") val merchantId: String = ""
)
