package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Обёртка для ответа аналитики
 */
data class CameraAnalyticsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<CameraAnalyticsEntry>? = null
)
