/*
 * Request body whose optional password defaults to null when the caller passes none.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class JoinRoomRequest(
    @SerializedName("password") val password: String? = null
)
