package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Payment Requests */
data class PaymentRequest(
    @SerializedName("requestId") val requestId: String,
    @SerializedName("merchantId") val merchantId: String,
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("description") val description: String = "",
    @SerializedName("qrData") val qrData: String = "",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("paidBy") val paidBy: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L,
    @SerializedName("expiresAt") val expiresAt: Long = 0L
)
