/*
 * Keeps download jobs in download_jobs. The queries serve two groups of rows: regular backend
 * downloads, picked by cms_playlist_id IS NULL, and jobs whose storage_location is
 * BACKEND_BACKGROUND or BACKEND_LAST_PLAYED, to which the submission, retry and cleanup queries
 * limit themselves. Status is a plain string column, so each update method writes the status it
 * needs together with updated_at, and the time-based cleanups compare that updated_at.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.DownloadJobEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for DownloadJob operations.
 */
@Dao
interface DownloadJobDao {
    
    // ========== Insert ==========
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(job: DownloadJobEntity)
    
    /**
     * REPLACE means a job whose id is already stored is overwritten whole, so the stored row takes
     * every value from the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(jobs: List<DownloadJobEntity>)
    
    // ========== Query ==========
    
    @Query("SELECT * FROM download_jobs WHERE id = :jobId")
    suspend fun getJobById(jobId: String): DownloadJobEntity?
    
    @Query("SELECT * FROM download_jobs WHERE id = :jobId")
    fun getJobByIdFlow(jobId: String): Flow<DownloadJobEntity?>
    
    /**
     * Returns null when no row carries that remote_job_id; if several do, the query does not fix
     * which one comes back.
     */
    @Query("SELECT * FROM download_jobs WHERE remote_job_id = :remoteJobId")
    suspend fun getJobByRemoteId(remoteJobId: String): DownloadJobEntity?
    
    // Only jobs with cms_playlist_id IS NULL (regular backend downloads)
    @Query("""
        SELECT * FROM download_jobs 
        WHERE cms_playlist_id IS NULL
        ORDER BY created_at DESC
    """)
    /**
     * No status filter is applied, so finished, failed and cancelled jobs appear here too, newest
     * created_at first.
     */
    fun getActiveJobsFlow(): Flow<List<DownloadJobEntity>>
    
    /**
     * Rows are chosen by cms_playlist_id alone, not by status, and SQLite sorts NULL completed_at
     * last under DESC, so jobs without a completion time come after those with one; the default
     * limit is 50.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE cms_playlist_id IS NULL
        ORDER BY completed_at DESC 
        LIMIT :limit
    """)
    fun getCompletedJobsFlow(limit: Int = 50): Flow<List<DownloadJobEntity>>
    
    /**
     * Unlike the two flows above, this one also returns jobs with a cms_playlist_id set, as long
     * as playlist_id matches.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE playlist_id = :playlistId
        ORDER BY created_at DESC
    """)
    fun getJobsByPlaylistFlow(playlistId: String): Flow<List<DownloadJobEntity>>
    
    /**
     * Only QUEUED and IN_PROGRESS regular downloads are returned; a job in PENDING_SUBMISSION or
     * RETRY_PENDING is not.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE status IN ('IN_PROGRESS', 'QUEUED')
        AND cms_playlist_id IS NULL
    """)
    suspend fun getActiveJobs(): List<DownloadJobEntity>
    
    /**
     * Counts QUEUED and IN_PROGRESS rows of every kind, cms_playlist_id set or not, so the count
     * can exceed getActiveJobs().size.
     */
    @Query("SELECT COUNT(*) FROM download_jobs WHERE status IN ('IN_PROGRESS', 'QUEUED')")
    suspend fun getActiveJobCount(): Int
    
    @Query("SELECT COUNT(*) FROM download_jobs WHERE status = 'IN_PROGRESS'")
    suspend fun getInProgressJobCount(): Int
    
    // ========== Software Downloads (Jobs API) ==========
    
    /**
     * Get jobs pending submission to the backend.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE status = 'PENDING_SUBMISSION'
        AND storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        ORDER BY created_at ASC
    """)
    /**
     * Oldest created_at comes first, so jobs come back in the order they were created locally; an
     * empty list means nothing awaits submission.
     */
    suspend fun getPendingSubmissionJobs(): List<DownloadJobEntity>
    
    @Query("""
        SELECT * FROM download_jobs 
        WHERE status = 'PENDING_SUBMISSION'
        AND storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        ORDER BY created_at ASC
    """)
    fun getPendingSubmissionJobsFlow(): Flow<List<DownloadJobEntity>>
    
    /**
     * Get jobs waiting for a retry.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE status = 'RETRY_PENDING'
        AND storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        ORDER BY created_at ASC
    """)
    suspend fun getRetryPendingJobs(): List<DownloadJobEntity>
    
    /**
     * Broader than getRetryPendingJobs: FAILED rows count as retryable here, while
     * PERMANENTLY_FAILED rows do not.
     */
    @Query("""
        SELECT * FROM download_jobs 
        WHERE status IN ('RETRY_PENDING', 'FAILED')
        AND storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        ORDER BY created_at ASC
    """)
    fun getRetryableJobsFlow(): Flow<List<DownloadJobEntity>>
    
    /**
     * Touches only status and updated_at; progress, queue position and error message keep their
     * old values.
     */
    @Query("""
        UPDATE download_jobs 
        SET status = :status, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun updateStatus(
        jobId: String,
        status: String,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    /**
     * Status is written along with the progress, so one call can report progress and move a job,
     * for example from QUEUED to IN_PROGRESS. The range of progress is not checked here.
     */
    @Query("""
        UPDATE download_jobs 
        SET download_progress = :progress, status = :status, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun updateProgress(
        jobId: String,
        status: String,
        progress: Int,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    @Query("""
        UPDATE download_jobs 
        SET queue_position = :position, estimated_wait_seconds = :estimatedSeconds, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun updateQueuePosition(
        jobId: String,
        position: Int,
        estimatedSeconds: Int,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    /**
     * One statement sets every completed field, so no reader sees status COMPLETED without
     * filename, size and progress 100. The two timestamp defaults are evaluated separately and can
     * differ slightly.
     */
    @Query("""
        UPDATE download_jobs 
        SET status = 'COMPLETED', 
            downloaded_filename = :filename,
            file_size_bytes = :fileSize,
            download_progress = 100, 
            completed_at = :completedAt, 
            updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun markCompleted(
        jobId: String,
        filename: String,
        fileSize: Long,
        completedAt: Long = System.currentTimeMillis(),
        updatedAt: Long = System.currentTimeMillis()
    )
    
    /**
     * The error text replaces any earlier error_message; retry_count is left as it is.
     */
    @Query("""
        UPDATE download_jobs 
        SET status = 'FAILED', error_message = :error, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun markFailed(
        jobId: String,
        error: String,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    @Query("""
        UPDATE download_jobs 
        SET status = 'CANCELLED', updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun markCancelled(
        jobId: String,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    /**
     * Backend id, status and queue position change together, so getJobByRemoteId finds the job as
     * soon as the new status is visible.
     */
    @Query("""
        UPDATE download_jobs 
        SET remote_job_id = :remoteJobId, status = :status, queue_position = :queuePosition, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    suspend fun updateRemoteInfo(
        jobId: String,
        remoteJobId: String,
        status: String,
        queuePosition: Int,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    // ========== Retry Logic ==========
    
    /**
     * Mark job for retry and bump its retry count.
     */
    @Query("""
        UPDATE download_jobs 
        SET status = 'RETRY_PENDING', retry_count = retry_count + 1,
            last_retry_at = :updatedAt, error_message = :error, updated_at = :updatedAt
        WHERE id = :jobId
    """)
    /**
     * A job marked at time 5000 with retry_count 2 ends with retry_count 3 and both last_retry_at
     * and updated_at at 5000.
     */
    suspend fun markForRetry(
        jobId: String,
        error: String,
        updatedAt: Long = System.currentTimeMillis()
    )
    
    /**
     * Clear all PERMANENTLY_FAILED jobs.
     */
    @Query("DELETE FROM download_jobs WHERE storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED') AND (status = 'PERMANENTLY_FAILED' OR worker_status = 'PERMANENTLY_FAILED')")
    suspend fun clearPermanentlyFailedJobs()
    
    /**
     * Clear all COMPLETED software download jobs.
     * Also deletes completed jobs with storage_location = NULL.
     */
    @Query("DELETE FROM download_jobs WHERE (storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED') AND (status = 'COMPLETED' OR worker_status = 'COMPLETED')) OR (storage_location IS NULL AND status = 'COMPLETED')")
    suspend fun clearCompletedJobs()
    
    /**
     * Clear all CANCELLED software download jobs.
     * Also deletes cancelled jobs with storage_location = NULL.
     */
    @Query("DELETE FROM download_jobs WHERE (storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED') AND (status = 'CANCELLED' OR worker_status = 'CANCELLED')) OR (storage_location IS NULL AND status = 'CANCELLED')")
    suspend fun clearCancelledJobs()
    
    /**
     * Delete single job by ID.
     */
    @Query("DELETE FROM download_jobs WHERE id = :jobId")
    suspend fun deleteById(jobId: String)
    
    /**
     * Cleanup permanently failed jobs last updated before [olderThan].
     */
    @Query("""
        DELETE FROM download_jobs 
        WHERE storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        AND status = 'PERMANENTLY_FAILED' 
        AND updated_at < :olderThan
    """)
    /**
     * The cut-off is strict: with olderThan 10000, a row updated at 9999 is deleted and one
     * updated at 10000 is kept. Unlike clearPermanentlyFailedJobs, worker_status is not checked.
     */
    suspend fun deleteOldFailedJobs(olderThan: Long)
    
    /**
     * Cleanup RETRY_PENDING jobs last updated before [olderThan].
     */
    @Query("""
        DELETE FROM download_jobs 
        WHERE storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        AND status = 'RETRY_PENDING' 
        AND updated_at < :olderThan
    """)
    /**
     * Same strict cut-off; each markForRetry call refreshes updated_at and so delays this cleanup
     * for that job.
     */
    suspend fun deleteOldRetryPendingJobs(olderThan: Long)
    
    /**
     * Cleanup COMPLETED jobs last updated before [olderThan].
     */
    @Query("""
        DELETE FROM download_jobs 
        WHERE storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        AND status = 'COMPLETED' 
        AND updated_at < :olderThan
    """)
    /**
     * Matches status only, not worker_status, and skips rows whose storage_location is NULL, which
     * clearCompletedJobs does remove.
     */
    suspend fun deleteOldCompletedJobs(olderThan: Long)
    
    /**
     * Cleanup CANCELLED jobs last updated before [olderThan].
     */
    @Query("""
        DELETE FROM download_jobs 
        WHERE storage_location IN ('BACKEND_BACKGROUND', 'BACKEND_LAST_PLAYED')
        AND status = 'CANCELLED' 
        AND updated_at < :olderThan
    """)
    suspend fun deleteOldCancelledJobs(olderThan: Long)
    
    // ========== Maintenance ==========
    
    @Update
    suspend fun update(job: DownloadJobEntity)
    
    /**
     * Room matches the row by the entity's primary key alone.
     */
    @Delete
    suspend fun delete(job: DownloadJobEntity)
}
