package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * IoT device attached to a station.
 */
data class IotDevice(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("ownerUserId") val ownerUserId: String? = null,
    @SerializedName("name") val name: String,
    @SerializedName("deviceType") val deviceType: String,
    @SerializedName("mqttTopic") val mqttTopic: String? = null,
    @SerializedName("protocol") val protocol: String? = null,
    @SerializedName("deviceModel") val deviceModel: String? = null,
    @SerializedName("deviceSerial") val deviceSerial: String? = null,
    @SerializedName("locationLabel") val locationLabel: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("batteryLevel") val batteryLevel: Int? = null,
    @SerializedName("signalStrength") val signalStrength: Int? = null,
    @SerializedName("lastSeenAt") val lastSeenAt: Long? = null,
    @SerializedName("status") val status: String = "active",
    @SerializedName("configJson") val configJson: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("stationName") val stationName: String? = null
)
