package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Крипто-кошелёк
 * @param walletId Уникальный ID кошелька
 * @param walletName Отображаемое имя кошелька
 * @param chainAddress Адрес в блокчейне
 * @param publicKey Публичный ключ
 * @param walletType Тип кошелька, по умолчанию "standard"
 * @param balance Кэшированный баланс
 * @param isDefault Кошелёк по умолчанию
 * @param createdAt Дата создания
 */
data class CryptoWallet(
    @SerializedName("walletId") val walletId: String,
    @SerializedName("walletName") val walletName: String,
    @SerializedName("chainAddress") val chainAddress: String,
    @SerializedName("publicKey") val publicKey: String,
    @SerializedName("walletType") val walletType: String = "standard",
    @SerializedName("balance") val balance: WalletBalanceCache = WalletBalanceCache(),
    @SerializedName("isDefault") val isDefault: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
