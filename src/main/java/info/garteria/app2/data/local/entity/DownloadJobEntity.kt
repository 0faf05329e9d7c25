package info.garteria.app2.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Entity for tracking download jobs locally and syncing with server.
 */
@Entity(
    tableName = "download_jobs",
    indices = [
        Index(value = ["status"]),
        Index(value = ["remote_job_id"]),
        Index(value = ["created_at"]),
        Index(value = ["userId", "status"])
    ]
)
/**
 * Status and jobType are stored as plain strings, and priority as Priority's Int value. createdAt
 * and updatedAt read the clock only at construction, and copy() keeps the old values, so updatedAt
 * must be passed on every change. The userId+status index serves per-user status lookups.
 */
data class DownloadJobEntity(
    @PrimaryKey
    val id: String,
    
    @ColumnInfo(name = "remote_job_id") val remoteJobId: String? = null,  // Server job ID (null until submitted)
    
    val url: String,
    @ColumnInfo(name = "playlist_id") val playlistId: String,
    val playlistName: String,
    val title: String? = null,
    val jobType: String = "VIDEO",
    
    val status: String = "PENDING_SUBMISSION",
    @ColumnInfo(name = "download_progress") val progress: Int = 0,
    @ColumnInfo(name = "queue_position") val queuePosition: Int = -1,
    @ColumnInfo(name = "estimated_wait_seconds") val estimatedSeconds: Int = -1,
    
    @ColumnInfo(name = "downloaded_filename") val filename: String? = null,
    val localPath: String? = null,
    @ColumnInfo(name = "file_size_bytes") val fileSize: Long = -1,
    
    @ColumnInfo(name = "error_message") val error: String? = null,
    @ColumnInfo(name = "retry_count") val retryCount: Int = 0,
    val maxRetries: Int = 3,
    val priority: Int = Priority.NORMAL.value,
    
    val workerId: String? = null,
    
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis(),
    val startedAt: Long? = null,
    @ColumnInfo(name = "completed_at") val completedAt: Long? = null,
    
    val mediaItemId: String? = null,

    val quality: String = "best",
    val audioOnly: Boolean = false,
    val downloadSubtitles: Boolean = false,

    // User this download job belongs to
    val userId: String? = null,
    @ColumnInfo(name = "last_retry_at") val lastRetryAt: Long? = null,
    // Where the file is fetched: jobs the server downloads in the background are submitted by
    // DownloadJobRepository (getPendingSubmissionJobs); null marks a job kept on this device only.
    @ColumnInfo(name = "storage_location") val storageLocation: String? = "BACKEND_BACKGROUND",
    @ColumnInfo(name = "worker_status") val workerStatus: String? = null,
    @ColumnInfo(name = "cms_playlist_id") val cmsPlaylistId: String? = null
)
