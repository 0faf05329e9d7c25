package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add Payment Method Request
 */
data class AddPaymentMethodRequest(
    @SerializedName("type")
    val type: String,

    @SerializedName("cardBrand")
    val cardBrand: String? = null,

    @SerializedName("cardLast4")
    val cardLast4: String? = null,

    @SerializedName("cardExpMonth")
    val cardExpMonth: Int? = null,

    @SerializedName("cardExpYear")
    val cardExpYear: Int? = null,

    @SerializedName("isDefault")
    val isDefault: Boolean = false,

    @SerializedName("billingName")
    val billingName: String? = null,

    @SerializedName("billingLine1")
    val billingLine1: String? = null,

    @SerializedName("billingCity")
    val billingCity: String? = null,

    @SerializedName("billingState")
    val billingState: String? = null,

    @SerializedName("billingPostalCode")
    val billingPostalCode: String? = null,

    @SerializedName("billingCountry")
    val billingCountry: String = "US"
)
