/*
 * Lists the currency types that Gson reads from lowercase JSON values.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Тип криптовалюты
 */
enum class CryptoCurrency {
    @SerializedName("ypc") YPC,
    /**
     * Its JSON name equals the default denom string in CryptoInvoice.
     */
    @SerializedName("uypc") UYPC
}
