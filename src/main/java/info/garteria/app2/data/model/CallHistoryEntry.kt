/*
 * Describes one call record as decoded by Gson, with each property bound to the JSON key of the
 * same name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults describe a completed outgoing voice call of zero duration; endedAt, qualityScore and
 * sipCallId stay null when unset, while startedAt and createdAt default to 0.
 */
data class CallHistoryEntry(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("callerUserId")
    val callerUserId: String = "",
    @SerializedName("calleeUserId")
    val calleeUserId: String = "",
    @SerializedName("callType")
    val callType: String = "voice",
    @SerializedName("direction")
    val direction: String = "outgoing",
    @SerializedName("status")
    val status: String = "completed",
    @SerializedName("startedAt")
    val startedAt: Long = 0,
    @SerializedName("endedAt")
    val endedAt: Long? = null,
    @SerializedName("durationSeconds")
    val durationSeconds: Int = 0,
    @SerializedName("qualityScore")
    val qualityScore: Int? = null,
    @SerializedName("sipCallId")
    val sipCallId: String? = null,
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
