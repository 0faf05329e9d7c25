/*
 * Holds one user's calling preferences as an immutable record mapped by Gson, with each JSON key
 * spelled exactly like its property, so renaming a property in Kotlin leaves the wire format
 * unchanged.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can
 * call; keys missing from the JSON then keep these values rather than zero or null. Since every
 * field is a val, any change goes through copy().
 */
data class VoIPSettings(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("ringtone") val ringtone: String = "default",
    @SerializedName("vibrateOnRing") val vibrateOnRing: Boolean = true,
    @SerializedName("noiseCancellation") val noiseCancellation: Boolean = true,
    @SerializedName("echoCancellation") val echoCancellation: Boolean = true,
    @SerializedName("autoGainControl") val autoGainControl: Boolean = true,
    @SerializedName("autoAnswerAfterSeconds") val autoAnswerAfterSeconds: Int = 0,
    @SerializedName("dndEnabled") val dndEnabled: Boolean = false,
    @SerializedName("dndScheduleStart") val dndScheduleStart: String? = null,
    @SerializedName("dndScheduleEnd") val dndScheduleEnd: String? = null,
    @SerializedName("dndAllowFavorites") val dndAllowFavorites: Boolean = false,
    @SerializedName("voicemailEnabled") val voicemailEnabled: Boolean = true,
    @SerializedName("voicemailGreetingUrl") val voicemailGreetingUrl: String? = null,
    @SerializedName("voicemailTranscription") val voicemailTranscription: Boolean = true,
    @SerializedName("callWaiting") val callWaiting: Boolean = true,
    @SerializedName("callerIdDisplay") val callerIdDisplay: Boolean = true,
    @SerializedName("callerIdSend") val callerIdSend: Boolean = true,
    @SerializedName("preferredCodec") val preferredCodec: String = "opus",
    @SerializedName("maxBitrateKbps") val maxBitrateKbps: Int = 128,
    @SerializedName("wifiOnly") val wifiOnly: Boolean = false,
    @SerializedName("recordCalls") val recordCalls: Boolean = false,
    @SerializedName("updatedAt") val updatedAt: Long = 0L
)
