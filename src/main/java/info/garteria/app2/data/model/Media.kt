/*
 * Converts a download job response into a DownloadStatus by copying its fields in order. The
 * arguments are positional and must match DownloadStatus's constructor order.
 */
package info.garteria.app2.data.model

// Extension function to convert DownloadJobResponse to DownloadStatus
fun DownloadJobResponse.toDownloadStatus(): DownloadStatus {
    // The tenth argument is always null.
    return DownloadStatus(
        this.jobId,
        this.url,
        this.status,
        this.progress,
        this.queuePosition,
        this.estimatedSeconds,
        this.filename,
        this.fileSize,
        this.error,
        null,
        this.title,
        this.playlistId
    )
}
