package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Chain explorer summary of one account address. */
data class AddressInfo(
    @SerializedName("address") val address: String = "",
    @SerializedName("balance") val balance: String = "0",
    @SerializedName("denom") val denom: String = "uypc"
)
