/*
 * Uploads one local file to cloud storage as a WorkManager job that runs as a foreground service
 * with a progress notification. doWork reads the file path, share id and folder id from input data
 * and rejects bad input. It creates the notification channel before calling setForeground, since
 * the notification is built on that channel. It then passes the file to the repository and maps
 * the outcome to output data: the file id and filename, or an error message.
 */
package info.garteria.app2.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import info.garteria.app2.R
import info.garteria.app2.repository.CloudRepository
import java.io.File

/**
 * WorkManager worker for uploading files to cloud storage as a foreground service.
 * Retries when an exception is thrown, until the third attempt.
 */
class CloudUploadWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val cloudRepo: CloudRepository
) : CoroutineWorker(context, workerParams) {

    /**
     * These keys are shared between the code that enqueues this work, this worker's input and
     * output data, and observers reading its progress.
     */
    companion object {
        const val WORK_NAME = "cloud_upload"
        const val KEY_FILE_PATH = "file_path"
        const val KEY_SHARE_ID = "share_id"
        const val KEY_FOLDER_ID = "folder_id"
        const val KEY_FILE_ID = "file_id"
        const val KEY_FILENAME = "filename"
        const val KEY_PROGRESS = "progress"
        const val KEY_ERROR = "error"

        private const val NOTIFICATION_ID = 5001
        private const val CHANNEL_ID = "cloud_upload_channel"
    }

    override suspend fun doWork(): Result {
        val filePath = inputData.getString(KEY_FILE_PATH) ?: return Result.failure()
        // The -1 default marks a missing share id, which the check below rejects without retrying.
        val shareId = inputData.getLong(KEY_SHARE_ID, -1L)
        // A missing folder id becomes 0 and is passed to the repository unchanged.
        val folderId = inputData.getLong(KEY_FOLDER_ID, 0L)

        if (shareId < 0) return Result.failure()

        val file = File(filePath)
        if (!file.exists()) {
            return Result.failure(
                workDataOf(KEY_ERROR to "File not found")
            )
        }

        // Create notification channel
        createNotificationChannel()

        // Set as foreground service
        setForeground(createForegroundInfo(file.name, 0))

        return try {
            val result = cloudRepo.uploadFile(
                shareId = shareId,
                folderId = folderId,
                file = file
            )

            // A failure Result from the repository ends the work at once with no retry; only
            // thrown exceptions reach the retry branch below.
            result.fold(
                onSuccess = { cloudFile ->
                    setProgress(workDataOf(KEY_PROGRESS to 100))

                    // Delete cache file after successful upload
                    if (file.absolutePath.startsWith(context.cacheDir.absolutePath)) {
                        // Only files whose absolute path begins with the app cache directory are
                        // removed, so files elsewhere stay after upload.
                        file.delete()
                    }

                    Result.success(
                        workDataOf(
                            KEY_FILE_ID to cloudFile.id,
                            KEY_FILENAME to cloudFile.filename
                        )
                    )
                },
                onFailure = { error ->
                    Result.failure(
                        workDataOf(KEY_ERROR to (error.message ?: "Upload failed"))
                    )
                }
            )
        } catch (e: Exception) {
            // runAttemptCount starts at 0, so runs 0, 1 and 2 request a retry and the fourth run,
            // with count 3, fails with the error message.
            if (runAttemptCount < 3) {
                Result.retry()
            } else {
                Result.failure(
                    workDataOf(KEY_ERROR to (e.message ?: "Upload failed"))
                )
            }
        }
    }

    /**
     * Creates a ForegroundInfo for the upload notification.
     */
    private fun createForegroundInfo(filename: String, progress: Int): ForegroundInfo {
        // A progress of 0 makes the bar indeterminate; this worker only ever passes 0.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Uploading to Cloud")
            .setContentText(filename)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setProgress(100, progress, progress == 0)
            .setOngoing(true)
            .build()

        // Every call uses the same notification id, so a newer ForegroundInfo replaces the shown
        // notification rather than adding one.
        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    /**
     * Creates notification channel for the upload worker.
     */
    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, and older versions ignore the channel id
        // given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Cloud Uploads",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Cloud file upload progress"
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }
}
