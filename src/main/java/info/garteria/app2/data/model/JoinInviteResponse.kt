/*
 * Carries the conversationId field that Gson reads from a JSON reply.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class JoinInviteResponse(
    @SerializedName("conversationId") val conversationId: String
)
