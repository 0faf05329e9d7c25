package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Traffic Incident
data class TrafficIncident(
    @SerializedName("id") val id: String,
    @SerializedName("reportType") val reportType: String,
    @SerializedName("severity") val severity: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("description") val description: String? = null,
    @SerializedName("reportedBy") val reportedBy: String? = null,
    @SerializedName("reportedAt") val reportedAt: String? = null,
    @SerializedName("verificationCount") val verificationCount: Int = 0,
    @SerializedName("isActive") val isActive: Boolean = true
)
