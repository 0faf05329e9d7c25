package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 电离层传输日志 — 每次语音/视频/数据/短波电台传输的记录
 */
data class IonosphereTransmissionLog(
    @SerializedName("id") val id: String,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("userId") val userId: String,
    @SerializedName("transmissionType") val transmissionType: IonosphereTransmissionType,
    @SerializedName("fromLat") val fromLat: Double? = null,
    @SerializedName("fromLon") val fromLon: Double? = null,
    @SerializedName("toLat") val toLat: Double? = null,
    @SerializedName("toLon") val toLon: Double? = null,
    @SerializedName("frequencyMhz") val frequencyMhz: Double? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("powerWatts") val powerWatts: Double? = null,
    @SerializedName("antenna") val antenna: String? = null,
    @SerializedName("codec") val codec: String? = null,
    @SerializedName("bandwidthHz") val bandwidthHz: Int? = null,
    @SerializedName("startTime") val startTime: Long,
    @SerializedName("endTime") val endTime: Long? = null,
    @SerializedName("durationSeconds") val durationSeconds: Int = 0,
    @SerializedName("avgSnrDb") val avgSnrDb: Double? = null,
    @SerializedName("avgMos") val avgMos: Double? = null,
    @SerializedName("packetLossPct") val packetLossPct: Double? = null,
    @SerializedName("avgLatencyMs") val avgLatencyMs: Int? = null,
    @SerializedName("jitterMs") val jitterMs: Double? = null,
    @SerializedName("fadingEvents") val fadingEvents: Int = 0,
    @SerializedName("handoffCount") val handoffCount: Int = 0,
    @SerializedName("propagationMode") val propagationMode: String? = null,
    @SerializedName("ionosphereCondition") val ionosphereCondition: String? = null,
    @SerializedName("success") val success: Boolean = true,
    @SerializedName("failureReason") val failureReason: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0
)
