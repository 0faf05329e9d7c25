/*
 * Downloads a cloud file by numeric id in a WorkManager coroutine worker and saves it to the
 * shared Downloads collection through MediaStore. A low-importance notification channel is created
 * first, then the worker goes foreground before the repository returns the response body. A
 * MediaStore row is then inserted and the body is streamed into it. Callers read the filename and
 * URI on success, or an error message on failure, from the output data keys.
 */
package info.garteria.app2.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import info.garteria.app2.R
import info.garteria.app2.repository.CloudRepository

@HiltWorker
class CloudDownloadWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val cloudRepo: CloudRepository
) : CoroutineWorker(context, workerParams) {

    /**
     * Input and output keys shared with the code that enqueues this work and observes it.
     */
    companion object {
        const val WORK_NAME = "cloud_download"
        const val KEY_FILE_ID = "file_id"
        const val KEY_FILENAME = "filename"
        const val KEY_PROGRESS = "progress"
        const val KEY_FILE_URI = "file_uri"
        const val KEY_ERROR = "error"
        private const val CHANNEL_ID = "cloud_download_channel"
        private const val NOTIFICATION_ID = 5002
    }

    override suspend fun doWork(): Result {
        // A missing id reads as -1, which the check below rejects.
        val fileId = inputData.getLong(KEY_FILE_ID, -1)
        // For example, id 42 with no filename gives "cloud_download_42".
        val filename = inputData.getString(KEY_FILENAME) ?: "cloud_download_$fileId"

        if (fileId < 0) return Result.failure()

        createNotificationChannel()
        // Progress 0 makes the notification bar indeterminate, as set in createForegroundInfo.
        setForeground(createForegroundInfo(filename, 0))

        return try {
            // A repository failure returns failure from doWork at once and is never retried,
            // unlike thrown exceptions.
            val responseBody = cloudRepo.downloadFile(fileId).getOrElse {
                return Result.failure(workDataOf(KEY_ERROR to (it.message ?: "Download failed")))
            }

            // Save to Downloads folder
            val contentValues = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Downloads.DISPLAY_NAME, filename)
                put(android.provider.MediaStore.Downloads.RELATIVE_PATH,
                    android.os.Environment.DIRECTORY_DOWNLOADS + "/YpitCloud")
            }

            // If the insert returns null, the body is closed before the failure is returned, so
            // the connection is not left open.
            val uri = context.contentResolver.insert(
                android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
            ) ?: return Result.failure(workDataOf(KEY_ERROR to "Failed to create file"))
                .also { responseBody.close() }

            // Deletes the partly written entry and rethrows, so the outer catch decides between
            // retry and failure.
            try {
                responseBody.use { body ->
                    context.contentResolver.openOutputStream(uri)?.use { output ->
                        body.byteStream().copyTo(output)
                    }
                }
            } catch (e: Exception) {
                context.contentResolver.delete(uri, null, null)
                throw e
            }

            // Progress is reported once, only after the copy completes.
            setProgress(workDataOf(KEY_PROGRESS to 100))
            Result.success(workDataOf(KEY_FILENAME to filename, KEY_FILE_URI to uri.toString()))

        } catch (e: Exception) {
            // runAttemptCount starts at 0, so runs 0 to 2 retry and the run with count 3 fails.
            if (runAttemptCount < 3) Result.retry()
            else Result.failure(workDataOf(KEY_ERROR to (e.message ?: "Download failed")))
        }
    }

    private fun createForegroundInfo(filename: String, progress: Int): ForegroundInfo {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Downloading from Cloud")
            .setContentText(filename)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setProgress(100, progress, progress == 0)
            .setOngoing(true)
            .build()
        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Cloud Downloads",
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = "Cloud file download progress" }
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }
}
