/*
 * Names the media item to save by its ID, with an optional playlist and custom title that default
 * to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SaveMediaRequest(
    @SerializedName("mediaId") val mediaId: String,
    @SerializedName("playlistId") val playlistId: String? = null,
    @SerializedName("customTitle") val customTitle: String? = null
)
