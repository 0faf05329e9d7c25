package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Queue status response
 */
data class QueueStatusResponse(
    @SerializedName("queueLength") val queueLength: Int,
    @SerializedName("activeWorkers") val activeWorkers: Int,
    @SerializedName("processingJobs") val processingJobs: Int,
    @SerializedName("averageWaitSeconds") val averageWaitSeconds: Int,
    @SerializedName("userJobs") val userJobs: List<DownloadJobResponse> = emptyList()
)
