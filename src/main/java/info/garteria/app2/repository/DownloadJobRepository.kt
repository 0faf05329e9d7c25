/*
 * Keeps a local database record of each download job and mirrors it against a remote scripts API.
 * Every job is inserted locally first under a client-generated UUID, then submitted, and the
 * remote job id that comes back is stored on the same row. Later calls find jobs by either the
 * local id or the remote id. They refresh status from the server, cancel or retry jobs, or
 * resubmit rows that never reached the server. Remote status strings are normalised by
 * mapRemoteStatus before any write, and the UI observes the DAO flows rather than the return
 * values.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.dao.DownloadJobDao
import info.garteria.app2.data.local.entity.DownloadJobEntity
import info.garteria.app2.data.local.entity.JobType
import info.garteria.app2.data.local.entity.Priority
import info.garteria.app2.data.model.DownloadJobRequest
import info.garteria.app2.data.model.DownloadJobResponse
import info.garteria.app2.data.model.QueueStatusResponse
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Repository for managing download job queue.
 * Handles local database operations and remote API synchronization.
 * Uses AppError for type-safe error handling.
 */
@Singleton
class DownloadJobRepository @Inject constructor(
    private val downloadJobDao: DownloadJobDao,
    private val scriptsApiService: ScriptsApiService
) {
    // ============================================================
    // FLOW QUERIES - For reactive UI updates
    // ============================================================

    fun getActiveJobsFlow(): Flow<List<DownloadJobEntity>> {
        // The flow queries pass the DAO flows through unchanged, so any filtering or ordering
        // comes from the DAO queries themselves.
        return downloadJobDao.getActiveJobsFlow()
    }

    fun getJobsByPlaylistFlow(playlistId: String): Flow<List<DownloadJobEntity>> {
        return downloadJobDao.getJobsByPlaylistFlow(playlistId)
    }

    fun getJobByIdFlow(jobId: String): Flow<DownloadJobEntity?> {
        return downloadJobDao.getJobByIdFlow(jobId)
    }

    /**
     * Defaults to the 50 most recent completed jobs when the caller gives no limit.
     */
    fun getCompletedJobsFlow(limit: Int = 50): Flow<List<DownloadJobEntity>> {
        return downloadJobDao.getCompletedJobsFlow(limit)
    }

    fun getRetryableJobsFlow(): Flow<List<DownloadJobEntity>> {
        return downloadJobDao.getRetryableJobsFlow()
    }

    // ============================================================
    // JOB SUBMISSION
    // ============================================================

    /**
     * Submit a new download job: the job is stored locally first, then sent to the remote API.
     *
     * Returns Result<DownloadJobEntity> with AppError on failure.
     */
    suspend fun submitJob(
        url: String,
        playlistId: String,
        playlistName: String,
        title: String? = null,
        jobType: JobType = JobType.VIDEO,
        quality: String = "best",
        audioOnly: Boolean = false,
        downloadSubtitles: Boolean = false,
        priority: Priority = Priority.NORMAL
    ): Result<DownloadJobEntity> {
        // This id is the local primary key and is also sent as clientJobId, which ties the remote
        // job to this row before any remote id exists.
        val localJobId = UUID.randomUUID().toString()

        // Step 1: Insert locally as PENDING_SUBMISSION
        val localJob = DownloadJobEntity(
            id = localJobId,
            url = url,
            playlistId = playlistId,
            playlistName = playlistName,
            title = title,
            jobType = jobType.name,
            status = "PENDING_SUBMISSION",
            priority = priority.value,
            quality = quality,
            audioOnly = audioOnly,
            downloadSubtitles = downloadSubtitles
        )
        // The insert comes before any network call, so the job is stored and visible in the
        // active-job flows even if the request throws.
        downloadJobDao.insert(localJob)

        // Step 2: Attempt to submit to the remote API
        try {
            // jobType is sent lowercased while the local row keeps the enum name, so VIDEO is
            // stored as "VIDEO" but sent as "video".
            val request = DownloadJobRequest(
                url = url,
                playlistId = playlistId,
                jobType = jobType.name.lowercase(),
                title = title,
                quality = quality,
                audioOnly = audioOnly,
                downloadSubtitles = downloadSubtitles,
                priority = priority.value,
                clientJobId = localJobId
            )

            val response = scriptsApiService.submitDownloadJob(request)

            // Both HTTP success and the body's own success flag must hold; a 200 whose body has
            // success false takes the rejection branch.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the body reports success but carries no data, the call fails without touching
                // the row, which stays PENDING_SUBMISSION.
                val remoteResponse = response.body()?.data
                    ?: return Result.failure(
                        AppErrorException(AppError.Server.Unknown(200, "Empty response from server"))
                    )

                // Update local job with remote job ID
                downloadJobDao.updateRemoteInfo(
                    jobId = localJobId,
                    remoteJobId = remoteResponse.jobId,
                    status = mapRemoteStatus(remoteResponse.status),
                    queuePosition = remoteResponse.queuePosition
                )

                // The row is read back rather than built in memory, so the result carries whatever
                // updateRemoteInfo wrote, including the mapped status and queue position.
                val job = downloadJobDao.getJobById(localJobId)
                    ?: return Result.failure(AppErrorException(AppError.Data.DatabaseError()))
                return Result.success(job)
            } else {
                // API rejected the job, mark it as failed
                val error = response.body()?.error ?: "Failed to submit job"
                // A server rejection is marked as failed, not as retry, so submitPendingJobs does
                // not pick it up through getRetryPendingJobs.
                downloadJobDao.markFailed(localJobId, error)
                return Result.failure(
                    AppErrorException(AppError.fromHttpCode(response.code(), error))
                )
            }

        } catch (e: Exception) {
            // Network error - mark for retry later
            val errorMsg = e.message ?: "Network error"
            // Any thrown exception, such as an I/O error, is treated as transient and marked for
            // retry. submitPendingJobs later resubmits it through getRetryPendingJobs.
            downloadJobDao.markForRetry(localJobId, errorMsg)
            return Result.failure(
                AppErrorException(AppError.fromThrowable(e))
            )
        }
    }

    // ============================================================
    // JOB STATUS SYNC
    // ============================================================

    /**
     * Sync job status from the remote API.
     */
    suspend fun syncJobStatus(jobId: String): Result<DownloadJobEntity> {
        // An unknown local id is reported as NotFound before any network call is made.
        val localJob = downloadJobDao.getJobById(jobId)
            ?: return Result.failure(
                AppErrorException(AppError.Server.NotFound())
            )

        // Rows without a remote id have never been accepted by the server, so there is nothing to
        // query yet.
        val remoteJobId = localJob.remoteJobId
            ?: return Result.failure(
                AppErrorException(AppError.Server.BadRequest("Job not yet submitted"))
            )

        try {
            val response = scriptsApiService.getJobStatus(remoteJobId)

            if (response.isSuccessful && response.body()?.success == true) {
                val remoteResponse = response.body()?.data
                    ?: return Result.failure(
                        AppErrorException(AppError.Server.Unknown(200, "Empty response"))
                    )

                // updateJobFromResponse receives the row as it was before this sync, so its retry
                // decision uses the stored retryCount.
                updateJobFromResponse(localJob, remoteResponse)

                // The row is read again after the update so the returned entity shows the changes
                // the DAO just wrote.
                val updatedJob = downloadJobDao.getJobById(jobId)
                    ?: return Result.failure(AppErrorException(AppError.Data.DatabaseError()))
                return Result.success(updatedJob)
            } else {
                return Result.failure(
                    AppErrorException(
                        AppError.fromHttpCode(
                            response.code(),
                            response.body()?.error ?: "Failed to get status"
                        )
                    )
                )
            }
        } catch (e: Exception) {
            return Result.failure(
                AppErrorException(AppError.fromThrowable(e))
            )
        }
    }

    /**
     * Sync all active jobs with the remote API.
     */
    suspend fun syncAllActiveJobs(): Result<List<DownloadJobEntity>> {
        try {
            val response = scriptsApiService.getActiveJobs()

            if (response.isSuccessful && response.body()?.success == true) {
                // A successful response with null data counts as an empty list, so nothing is
                // updated and the local active jobs are still returned.
                val remoteJobs = response.body()?.data ?: emptyList()

                // Update local jobs
                for (remoteJob in remoteJobs) {
                    // Remote jobs are matched by remote id, and remote jobs with no local row are
                    // ignored rather than inserted.
                    val localJob = downloadJobDao.getJobByRemoteId(remoteJob.jobId)
                    if (localJob != null) {
                        updateJobFromResponse(localJob, remoteJob)
                    }
                }

                // The result is the local active list after the updates, not the remote list, so
                // jobs the server no longer reports remain until their status changes locally.
                val allJobs = downloadJobDao.getActiveJobs()
                return Result.success(allJobs)
            } else {
                return Result.failure(
                    AppErrorException(
                        AppError.fromHttpCode(
                            response.code(),
                            response.body()?.error ?: "Failed to sync jobs"
                        )
                    )
                )
            }
        } catch (e: Exception) {
            return Result.failure(
                AppErrorException(AppError.fromThrowable(e))
            )
        }
    }

    /**
     * Compute queue status from the locally stored active jobs.
     */
    suspend fun getQueueStatus(): Result<QueueStatusResponse> {
        try {
            val localActiveJobs = downloadJobDao.getActiveJobs()
            // The queue status is worked out from local rows only, with no network call. For
            // example, 3 QUEUED and 2 DOWNLOADING rows give queueLength 3, activeWorkers 2,
            // processingJobs 1 and averageWaitSeconds 180.
            val queuedCount = localActiveJobs.count { it.status == "QUEUED" }
            val activeCount = localActiveJobs.count {
                it.status in listOf("PROCESSING", "DOWNLOADING")
            }

            // processingJobs is capped at 1 however many jobs are active, and the wait estimate is
            // a flat 60 seconds per queued job.
            val status = QueueStatusResponse(
                queueLength = queuedCount,
                processingJobs = if (activeCount > 0) 1 else 0,
                activeWorkers = activeCount,
                averageWaitSeconds = queuedCount * 60
            )
            return Result.success(status)
        } catch (e: Exception) {
            return Result.failure(
                AppErrorException(AppError.fromThrowable(e))
            )
        }
    }

    // ============================================================
    // JOB CONTROL
    // ============================================================

    /**
     * Cancel a job.
     */
    suspend fun cancelJob(jobId: String): Result<DownloadJobEntity> {
        val localJob = downloadJobDao.getJobById(jobId)
            ?: return Result.failure(
                AppErrorException(AppError.Server.NotFound())
            )

        val remoteJobId = localJob.remoteJobId
        // Only jobs already known to the server need a remote cancel; unsubmitted jobs skip
        // straight to the local cancel below.
        if (remoteJobId != null) {
            try {
                val response = scriptsApiService.cancelJob(remoteJobId)
                // Only the HTTP status is checked here, not the body's success flag. A non-2xx
                // reply returns failure and leaves the local status unchanged.
                if (!response.isSuccessful) {
                    return Result.failure(
                        AppErrorException(
                            AppError.fromHttpCode(
                                response.code(),
                                response.body()?.error ?: "Failed to cancel"
                            )
                        )
                    )
                }
                downloadJobDao.markCancelled(jobId)
                return Result.success(downloadJobDao.getJobById(jobId)!!)
            } catch (e: Exception) {
                // When the cancel request throws, the job is still marked cancelled locally, but
                // the caller receives a failure carrying the thrown error.
                downloadJobDao.markCancelled(jobId)
                return Result.failure(
                    AppErrorException(AppError.fromThrowable(e))
                )
            }
        }

        downloadJobDao.markCancelled(jobId)
        return Result.success(downloadJobDao.getJobById(jobId)!!)
    }

    /**
     * Retry a failed job.
     */
    suspend fun retryJob(jobId: String): Result<DownloadJobEntity> {
        val localJob = downloadJobDao.getJobById(jobId)
            ?: return Result.failure(
                AppErrorException(AppError.Server.NotFound())
            )

        // For example, with retryCount 3 and maxRetries 3 the retry is refused; with retryCount 2
        // it goes ahead.
        if (localJob.retryCount >= localJob.maxRetries) {
            return Result.failure(
                AppErrorException(AppError.Server.BadRequest("Maximum retries exceeded"))
            )
        }

        // The stored status is reset before resubmission. The copy passed on reflects that reset,
        // so the in-memory entity matches the row.
        downloadJobDao.updateStatus(jobId, "PENDING_SUBMISSION")
        return submitPendingJob(localJob.copy(status = "PENDING_SUBMISSION"))
    }

    // ============================================================
    // SUBMISSION OF PENDING JOBS
    // ============================================================

    /**
     * Submit all pending jobs that weren't successfully sent.
     */
    suspend fun submitPendingJobs(): List<Result<DownloadJobEntity>> {
        // Both lists are read before any submission, so rows whose status changes during the loops
        // are not picked up again in this call.
        val pendingJobs = downloadJobDao.getPendingSubmissionJobs()
        val retryPending = downloadJobDao.getRetryPendingJobs()
        val results = mutableListOf<Result<DownloadJobEntity>>()

        // Results are ordered with the PENDING_SUBMISSION jobs first, then the retry-pending jobs,
        // one result per job.
        for (job in pendingJobs) {
            results.add(submitPendingJob(job))
        }

        for (job in retryPending) {
            // Retry-pending rows are moved back to PENDING_SUBMISSION before resending, in the
            // same way retryJob does.
            downloadJobDao.updateStatus(job.id, "PENDING_SUBMISSION")
            results.add(submitPendingJob(job.copy(status = "PENDING_SUBMISSION")))
        }

        return results
    }

    /**
     * This resends an existing row with its original id as clientJobId. Unlike submitJob, it marks
     * both server rejections and exceptions for retry, never as failed.
     */
    private suspend fun submitPendingJob(job: DownloadJobEntity): Result<DownloadJobEntity> {
        try {
            val request = DownloadJobRequest(
                url = job.url,
                playlistId = job.playlistId,
                jobType = job.jobType.lowercase(),
                title = job.title,
                quality = job.quality,
                audioOnly = job.audioOnly,
                downloadSubtitles = job.downloadSubtitles,
                priority = job.priority,
                clientJobId = job.id
            )

            val response = scriptsApiService.submitDownloadJob(request)

            // The same two-part success check as submitJob applies here: HTTP success plus the
            // body's success flag.
            if (response.isSuccessful && response.body()?.success == true) {
                val remoteResponse = response.body()?.data!!
                downloadJobDao.updateRemoteInfo(
                    jobId = job.id,
                    remoteJobId = remoteResponse.jobId,
                    status = mapRemoteStatus(remoteResponse.status),
                    queuePosition = remoteResponse.queuePosition
                )
                return Result.success(downloadJobDao.getJobById(job.id)!!)
            } else {
                val error = response.body()?.error ?: "Submission failed"
                downloadJobDao.markForRetry(job.id, error)
                return Result.failure(
                    AppErrorException(
                        AppError.fromHttpCode(
                            response.code(),
                            response.body()?.error ?: "Failed"
                        )
                    )
                )
            }
        } catch (e: Exception) {
            downloadJobDao.markForRetry(job.id, e.message ?: "Network error")
            return Result.failure(
                AppErrorException(AppError.fromThrowable(e))
            )
        }
    }

    // ============================================================
    // CLEANUP
    // ============================================================

    suspend fun cleanupStaleJobs() {
        downloadJobDao.clearCompletedJobs()
        // The one-day cutoff is 24 × 60 × 60 × 1000 = 86,400,000 ms before now. This fits in an
        // Int before it is subtracted from the Long timestamp.
        val oneDayAgo = System.currentTimeMillis() - (24 * 60 * 60 * 1000)
        // Failed, cancelled and retry-pending rows older than the cutoff are removed. Completed
        // and permanently failed rows are cleared without an age check.
        downloadJobDao.deleteOldFailedJobs(oneDayAgo)
        downloadJobDao.deleteOldCancelledJobs(oneDayAgo)
        downloadJobDao.deleteOldRetryPendingJobs(oneDayAgo)
        downloadJobDao.clearPermanentlyFailedJobs()
    }

    suspend fun cleanupOldJobs(daysOld: Int = 30) {
        // The trailing 1000L makes the last multiplication Long. For example, 30 days gives
        // 2,592,000,000 ms, which is larger than Int can hold.
        val threshold = System.currentTimeMillis() - (daysOld * 24 * 60 * 60 * 1000L)
        downloadJobDao.deleteOldCompletedJobs(threshold)
    }

    suspend fun clearCompletedJobs() {
        downloadJobDao.clearCompletedJobs()
    }

    // ============================================================
    // HELPER FUNCTIONS
    // ============================================================

    private suspend fun updateJobFromResponse(job: DownloadJobEntity, response: DownloadJobResponse) {
        // The status is uppercased, so "completed" and "COMPLETED" take the same branch. Only the
        // three terminal states get dedicated DAO calls.
        when (response.status.uppercase()) {
            "COMPLETED" -> {
                // A missing filename is stored as an empty string, while fileSize is passed
                // through as the server sent it.
                downloadJobDao.markCompleted(
                    jobId = job.id,
                    filename = response.filename ?: "",
                    fileSize = response.fileSize
                )
            }
            "FAILED" -> {
                val error = response.error ?: "Unknown error"
                // A remote failure becomes a local retry while attempts remain. For example,
                // retryCount 1 with maxRetries 3 is marked for retry, and retryCount 3 is marked
                // failed.
                if (job.retryCount < job.maxRetries) {
                    downloadJobDao.markForRetry(job.id, error)
                } else {
                    downloadJobDao.markFailed(job.id, error)
                }
            }
            "CANCELLED" -> {
                downloadJobDao.markCancelled(job.id)
            }
            else -> {
                // Non-terminal statuses update progress and queue position. Unknown strings are
                // stored as QUEUED by mapRemoteStatus.
                downloadJobDao.updateProgress(job.id, mapRemoteStatus(response.status), response.progress)
                downloadJobDao.updateQueuePosition(job.id, response.queuePosition, response.estimatedSeconds)
            }
        }
    }

    private fun mapRemoteStatus(remoteStatus: String): String {
        // Matching ignores case, "PENDING" becomes "QUEUED", and any unrecognised status also
        // becomes "QUEUED", so the stored status is always one of the seven listed values.
        return when (remoteStatus.uppercase()) {
            "PENDING" -> "QUEUED"
            "QUEUED" -> "QUEUED"
            "PROCESSING" -> "PROCESSING"
            "DOWNLOADING" -> "DOWNLOADING"
            "FINALIZING" -> "FINALIZING"
            "COMPLETED" -> "COMPLETED"
            "FAILED" -> "FAILED"
            "CANCELLED" -> "CANCELLED"
            else -> "QUEUED"
        }
    }

    // ============================================================
    // STATISTICS
    // ============================================================

    suspend fun getActiveJobCount(): Int = downloadJobDao.getActiveJobCount()

    /**
     * Both counts are single DAO calls. Which statuses count as active or in progress is decided
     * by the DAO queries.
     */
    suspend fun getInProgressJobCount(): Int = downloadJobDao.getInProgressJobCount()
}
