/*
 * Gson model wrapping a single invite code string under inviteCode.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InviteCodeResponse(
    @SerializedName("inviteCode")
    val inviteCode: String
)
