package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Create Incident Request
data class TrafficReportRequest(
    @SerializedName("reportType") val reportType: String,
    @SerializedName("severity") val severity: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("description") val description: String? = null,
    @SerializedName("heading") val heading: Double? = null
)
