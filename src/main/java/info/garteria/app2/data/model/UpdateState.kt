/*
 * Models each stage of an app update as one sealed state; the states that carry data hold the
 * update itself or the download progress.
 */
package info.garteria.app2.data.model

// ── Update State ─────────────────────────────────────────────────

sealed class UpdateState {
    data object Idle : UpdateState()
    data object Checking : UpdateState()
    data class Available(val update: AppUpdate) : UpdateState()
    data class Downloading(val progress: DownloadProgress) : UpdateState()
    data class ReadyToInstall(val update: AppUpdate) : UpdateState()
    /**
     * canRetry defaults to true, so an error counts as retryable unless the creator passes false.
     */
    data class Error(val message: String, val canRetry: Boolean = true) : UpdateState()
    data object Installing : UpdateState()
}
