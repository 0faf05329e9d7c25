package info.garteria.app2.data.local.entity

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
        Index(value = ["remoteJobId"]),
        Index(value = ["createdAt"]),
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
    
    val remoteJobId: String? = null,  // Server job ID (null until submitted)
    
    val url: String,
    val playlistId: String,
    val playlistName: String,
    val title: String? = null,
    val jobType: String = "VIDEO",
    
    val status: String = "PENDING_SUBMISSION",
    val progress: Int = 0,
    val queuePosition: Int = -1,
    val estimatedSeconds: Int = -1,
    
    val filename: String? = null,
    val localPath: String? = null,
    val fileSize: Long = -1,
    
    val error: String? = null,
    val retryCount: Int = 0,
    val maxRetries: Int = 3,
    val priority: Int = Priority.NORMAL.value,
    
    val workerId: String? = null,
    
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val startedAt: Long? = null,
    val completedAt: Long? = null,
    
    val mediaItemId: String? = null,

    val quality: String = "best",
    val audioOnly: Boolean = false,
    val downloadSubtitles: Boolean = false,

    // User this download job belongs to
    val userId: String? = null
)
