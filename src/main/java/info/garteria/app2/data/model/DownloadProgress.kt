/*
 * Turns a downloaded byte count and its total into a percentage, a completion check and megabyte
 * text.
 */
package info.garteria.app2.data.model

data class DownloadProgress(val bytesDownloaded: Long, val totalBytes: Long) {
    /**
     * Integer division truncates, so 999 of 1000 bytes gives 99; a total of zero or less gives 0.
     */
    val percentage: Int
        get() = if (totalBytes > 0) ((bytesDownloaded * 100) / totalBytes).toInt() else 0

    fun isComplete(): Boolean = bytesDownloaded >= totalBytes && totalBytes > 0

    val formattedProgress: String
        get() {
            val downloadedMb = bytesDownloaded / 1024.0 / 1024.0
            val totalMb = totalBytes / 1024.0 / 1024.0
            return String.format("%.1f / %.1f MB", downloadedMb, totalMb)
        }
}
