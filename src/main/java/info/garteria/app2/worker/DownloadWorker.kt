/*
 * Runs a media download as background work by asking MediaRepository to start it from the URL,
 * playlist id and title in the input data. It then polls the download's status every two seconds
 * until the status is "completed" or "failed" or 300 checks pass. Each successful check publishes
 * progress, status and filename through setProgress so observers can follow along. The final
 * Result carries the filename and download id on success, or an error message on failure.
 */
package info.garteria.app2.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import info.garteria.app2.data.model.DownloadStatus
import info.garteria.app2.repository.MediaRepository
import kotlinx.coroutines.delay

class DownloadWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val mediaRepository: MediaRepository
) : CoroutineWorker(context, workerParams) {

    /**
     * The same keys name fields in the input, progress and output Data, so callers read results
     * with these constants.
     */
    companion object {
        const val WORK_NAME = "download_worker"
        const val KEY_DOWNLOAD_URL = "download_url"
        const val KEY_PLAYLIST_ID = "playlist_id"
        const val KEY_TITLE = "title"
        const val KEY_STATUS = "status"
        const val KEY_PROGRESS = "progress"
        const val KEY_FILENAME = "filename"
        const val KEY_ERROR = "error"
        const val KEY_DOWNLOAD_ID = "download_id"
    }

    override suspend fun doWork(): Result {
        // A missing URL fails at once and is never retried, while a null playlist id or title is
        // passed on as null.
        val downloadUrl = inputData.getString(KEY_DOWNLOAD_URL) ?: return Result.failure()
        val playlistId = inputData.getString(KEY_PLAYLIST_ID)
        val title = inputData.getString(KEY_TITLE)

        return try {
            // Request download
            val downloadResult = mediaRepository.requestDownload(
                url = downloadUrl,
                playlistId = playlistId,
                title = title
            )

            // fold yields the Result of whichever branch runs, so the Result from monitoring
            // becomes the worker's Result.
            downloadResult.fold(
                onSuccess = { downloadStatus ->
                    // Monitor download progress
                    monitorDownloadProgress(downloadStatus.id)
                },
                onFailure = { error ->
                    setProgress(workDataOf(KEY_ERROR to error.message))
                    Result.failure(workDataOf(KEY_ERROR to error.message))
                }
            )
        } catch (e: Exception) {
            // An exception thrown here makes WorkManager reschedule the work up to three times
            // (runAttemptCount is 0 on the first run) before it fails with the message, while a
            // failed Result from requestDownload ends it for good.
            if (runAttemptCount < 3) Result.retry() else Result.failure(workDataOf(KEY_ERROR to e.message))
        }
    }

    private suspend fun monitorDownloadProgress(downloadId: String): Result {
        // 300 checks times the 2000 ms delay gives 600 s, and the time each status call takes adds
        // to that.
        val maxAttempts = 300 // 10 minutes with 2-second intervals
        var attempts = 0

        while (attempts < maxAttempts) {
            val statusResult = mediaRepository.getDownloadStatus(downloadId)

            // fold is inline, so the returns inside this lambda leave monitorDownloadProgress
            // directly.
            statusResult.fold(
                onSuccess = { status ->
                    // Update progress
                    setProgress(
                        workDataOf(
                            KEY_PROGRESS to status.progress,
                            KEY_STATUS to status.status,
                            KEY_FILENAME to (status.filename ?: "")
                        )
                    )

                    when (status.status) {
                        "completed" -> {
                            // A null filename is stored as an empty string.
                            return Result.success(
                                workDataOf(
                                    KEY_FILENAME to (status.filename ?: ""),
                                    KEY_DOWNLOAD_ID to downloadId
                                )
                            )
                        }
                        "failed" -> {
                            // When the status gives no error text, a generic message is used.
                            return Result.failure(
                                workDataOf(KEY_ERROR to (status.error ?: "Download failed"))
                            )
                        }
                        // Keep monitoring for any other state
                    }
                },
                onFailure = {
                    // Continue monitoring even if status check fails temporarily
                }
            )

            // Wait before next check
            delay(2000) // 2 seconds
            // Failed status lookups also count here, so repeated lookup errors end in "Download
            // timeout" too.
            attempts++
        }

        // Timeout reached
        return Result.failure(
            workDataOf(KEY_ERROR to "Download timeout")
        )
    }
}
