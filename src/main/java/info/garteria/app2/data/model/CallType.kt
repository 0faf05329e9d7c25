/*
 * Kinds of call, serialized by Gson as voice, video or conference.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class CallType {
    @SerializedName("voice")      VOICE,
    @SerializedName("video")      VIDEO,
    @SerializedName("conference") CONFERENCE
}
