/*
 * Maps a like call's JSON result; liked and unliked are separate flags, and message can be null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class LikeResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("liked") val liked: Boolean = false,
    @SerializedName("unliked") val unliked: Boolean = false,
    @SerializedName("message") val message: String? = null
)
