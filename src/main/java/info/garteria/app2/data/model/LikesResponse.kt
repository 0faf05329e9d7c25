/*
 * Maps a success flag and a list of ContentLike entries from JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class LikesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("likes") val likes: List<ContentLike>
)
