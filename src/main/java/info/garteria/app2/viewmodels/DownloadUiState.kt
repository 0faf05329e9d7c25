/*
 * Immutable download screen state whose defaults describe an idle screen with no downloads or
 * error.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DownloadStatus

data class DownloadUiState(
    val isDownloading: Boolean = false,
    val currentDownload: DownloadStatus? = null,
    val activeDownloads: List<DownloadStatus> = emptyList(),
    val error: String? = null,
)
