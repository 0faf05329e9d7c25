/*
 * List of video room invites plus a total; the list may be null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InvitesResponse(
    @SerializedName("invites")
    val invites: List<VideoRoomInvite>? = emptyList(),
    @SerializedName("total")
    val total: Int = 0
)
