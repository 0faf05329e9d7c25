package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ответ от сервера с списком кредитов
 */
data class CreditsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("credits") val credits: List<ServiceCredit>
)
