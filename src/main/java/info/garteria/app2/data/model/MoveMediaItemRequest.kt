/*
 * Gson request body naming the playlist a media item should move to.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MoveMediaItemRequest(
    @SerializedName("targetPlaylistId")
    val targetPlaylistId: String
)
