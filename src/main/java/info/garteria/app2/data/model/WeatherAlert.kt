package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Weather Alert Entity.
 */
data class WeatherAlert(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("alertId")
    val alertId: String,
    
    @SerializedName("eventType")
    val eventType: String,
    
    @SerializedName("severity")
    val severity: WeatherAlertSeverity,
    
    @SerializedName("urgency")
    val urgency: WeatherAlertUrgency,
    
    @SerializedName("certainty")
    val certainty: WeatherAlertCertainty,
    
    @SerializedName("headline")
    val headline: String,
    
    @SerializedName("description")
    val description: String? = null,
    
    @SerializedName("instruction")
    val instruction: String? = null,
    
    @SerializedName("sender")
    val sender: String? = null,
    
    @SerializedName("affectedAreaDesc")
    val affectedAreaDesc: String? = null,
    
    @SerializedName("lat")
    val lat: Double? = null,
    
    @SerializedName("lon")
    val lon: Double? = null,
    
    @SerializedName("effectiveAt")
    val effectiveAt: Long,
    
    @SerializedName("onsetAt")
    val onsetAt: Long? = null,
    
    @SerializedName("expiresAt")
    val expiresAt: Long,
    
    @SerializedName("endsAt")
    val endsAt: Long? = null,
    
    @SerializedName("status")
    val status: WeatherAlertStatus = WeatherAlertStatus.ACTIVE,
    
    @SerializedName("createdAt")
    val createdAt: Long = 0,
    
    @SerializedName("updatedAt")
    val updatedAt: Long = 0
)
