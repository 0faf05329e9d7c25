package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for starting a download.
 */
data class DownloadRequest(
    @SerializedName("url") val url: String,
    @SerializedName("playlistId") val playlistId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("mediaItemId") val mediaItemId: String? = null
)
