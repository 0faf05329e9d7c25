package info.garteria.app2.ui.components

/**
 * Download options data class.
 */
data class DownloadOptions(
    val url: String,
    val playlistId: String,
    val playlistName: String,
    val quality: String,
    val audioOnly: Boolean,
    val downloadSubtitles: Boolean,
    val isPlaylistDownload: Boolean
)
