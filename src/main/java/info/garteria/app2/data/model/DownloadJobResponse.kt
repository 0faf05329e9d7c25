package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Download job as returned by the API.
 */
data class DownloadJobResponse(
    @SerializedName("jobId") val jobId: String = "",
    @SerializedName("clientJobId") val clientJobId: String? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("playlistId") val playlistId: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("queuePosition") val queuePosition: Int = -1,
    @SerializedName("estimatedSeconds") val estimatedSeconds: Int = -1,
    @SerializedName("title") val title: String? = null,
    @SerializedName("filename") val filename: String? = null,
    @SerializedName("fileSize") val fileSize: Long = -1,
    @SerializedName("error") val error: String? = null,
    @SerializedName("workerId") val workerId: String? = null,
    @SerializedName("retryCount") val retryCount: Int = 0,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("startedAt") val startedAt: Long? = null,
    @SerializedName("completedAt") val completedAt: Long? = null,
)
