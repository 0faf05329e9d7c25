package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Установка локации */
data class TelescopeSiteRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("elevation") val elevation: Double = 0.0,
)
