package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Space event (launch, ISS pass, spacewalk, docking, etc.).

data class FirmamentEvent(
    @SerializedName("id") val id: String,
    @SerializedName("eventType") val eventType: FirmamentEventType,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("agency") val agency: String? = null,
    @SerializedName("vehicle") val vehicle: String? = null,
    @SerializedName("mission") val mission: String? = null,
    @SerializedName("launchSite") val launchSite: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("scheduledAt") val scheduledAt: Long,
    @SerializedName("actualAt") val actualAt: Long? = null,
    @SerializedName("status") val status: FirmamentEventStatus = FirmamentEventStatus.SCHEDULED,
    @SerializedName("webcastUrl") val webcastUrl: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0
)
