package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A stored payment method. */
data class PaymentMethod(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: PaymentMethodType,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("cardBrand") val cardBrand: String? = null,
    @SerializedName("cardLast4") val cardLast4: String? = null,
    @SerializedName("cardExpMonth") val cardExpMonth: Int? = null,
    @SerializedName("cardExpYear") val cardExpYear: Int? = null,
    @SerializedName("isDefault") val isDefault: Boolean = false,
    @SerializedName("isExpired") val isExpired: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long
)
