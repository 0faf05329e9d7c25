package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response from playlist rename operation.
 */
data class RenamePlaylistResponse(
    @SerializedName("playlistId")
    val playlistId: String,
    
    @SerializedName("oldName")
    val oldName: String,
    
    @SerializedName("newName")
    val newName: String,
    
    @SerializedName("updatedMediaCount")
    val updatedMediaCount: Int = 0
)
