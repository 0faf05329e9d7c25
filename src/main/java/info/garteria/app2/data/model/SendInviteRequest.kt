package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Invites a user into a video room. */
data class SendInviteRequest(
    @SerializedName("invitedUserId") val invitedUserId: String,
    @SerializedName("message") val message: String? = null
)
