/*
 * Wraps a playlist list with a success flag, true when built in Kotlin without one.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PlaylistsResponse(
    @SerializedName("playlists") val playlists: List<Playlist>,
    @SerializedName("success") val success: Boolean = true
)
