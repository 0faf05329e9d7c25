package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** New name for a playlist. */
data class RenamePlaylistRequest(
    @SerializedName("name") val name: String
)
