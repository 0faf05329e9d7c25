/*
 * Enumerates the kinds of stored payment method, each mapped by Gson to and from a lowercase JSON
 * name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Payment Method Types
 */
enum class PaymentMethodType {
    @SerializedName("card") CARD,
    /**
     * Names with two words use an underscore in JSON.
     */
    @SerializedName("bank_account") BANK_ACCOUNT,
    @SerializedName("paypal") PAYPAL,
    @SerializedName("crypto") CRYPTO,
    @SerializedName("carrier_billing") CARRIER_BILLING,
    @SerializedName("holochain") HOLOCHAIN
}
