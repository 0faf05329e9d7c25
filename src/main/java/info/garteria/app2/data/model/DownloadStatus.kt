package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Download job status from API
 */
data class DownloadStatus(
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String,
    @SerializedName("status") val status: String,
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("queuePosition") val queuePosition: Int = -1,
    @SerializedName("estimatedSeconds") val estimatedSeconds: Int = -1,
    @SerializedName("filename") val filename: String? = null,
    @SerializedName("fileSize") val fileSize: Long = -1,
    @SerializedName("error") val error: String? = null,
    @SerializedName("mediaItemId") val mediaItemId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("playlistId") val playlistId: String? = null
)
