/*
 * Describes one stored voicemail as an immutable record mapped by Gson, whose JSON keys match the
 * property names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Gson can build it through the generated no-argument constructor,
 * and audioUrl and transcription stay null when absent.
 */
data class VoicemailMessage(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("callerUserId") val callerUserId: String = "",
    @SerializedName("callerDisplayName") val callerDisplayName: String = "",
    @SerializedName("durationSeconds") val durationSeconds: Int = 0,
    @SerializedName("audioUrl") val audioUrl: String? = null,
    @SerializedName("transcription") val transcription: String? = null,
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
