package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ответ при создании кошелька
 * @param wallet Созданный кошелёк
 * @param mnemonic Мнемоническая фраза
 */
data class CreateWalletResponse(
    @SerializedName("wallet") val wallet: CryptoWallet,
    @SerializedName("mnemonic") val mnemonic: String
)
