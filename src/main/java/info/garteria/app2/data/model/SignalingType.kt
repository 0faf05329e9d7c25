/*
 * Names the call signaling message kinds, each read and written as the snake-case string in its
 * annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SignalingType {
    /**
     * Gson matches these strings exactly and reads an unknown one as null.
     */
    @SerializedName("call_offer")
    CALL_OFFER,
    @SerializedName("call_answer")
    CALL_ANSWER,
    @SerializedName("call_reject")
    CALL_REJECT,
    @SerializedName("call_hangup")
    CALL_HANGUP,
    @SerializedName("ice_candidate")
    ICE_CANDIDATE,
    @SerializedName("call_hold")
    CALL_HOLD,
    @SerializedName("call_resume")
    CALL_RESUME
}
