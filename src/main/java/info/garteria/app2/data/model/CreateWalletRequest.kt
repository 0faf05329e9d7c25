/*
 * Gson request body for creating a wallet; walletType falls back to "standard" when the caller
 * omits it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateWalletRequest(
    @SerializedName("walletName") val walletName: String,
    @SerializedName("walletType") val walletType: String = "standard"
)
