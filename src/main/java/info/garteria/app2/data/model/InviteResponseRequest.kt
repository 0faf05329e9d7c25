/*
 * Request body with one flag, true to accept an invite.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InviteResponseRequest(
    @SerializedName("accept")
    val accept: Boolean
)
