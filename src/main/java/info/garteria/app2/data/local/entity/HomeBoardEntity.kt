package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import info.garteria.app2.data.local.SyncStatus

/**
 * Local entity for offline-cached home boards.
 */
@Entity(tableName = "home_boards", indices = [Index("userId")])
data class HomeBoardEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val title: String,
    val description: String? = null,
    val coverColor: String? = null,
    val coverImage: String? = null,
    val iconEmoji: String? = null,
    val sortOrder: Int = 0,
    val isDefault: Boolean = false,
    val isCollapsed: Boolean = false,
    val isShared: Boolean = false,
    val pinCount: Int = 0,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    // Local sync metadata
    val cachedAt: Long = System.currentTimeMillis(),
    val syncStatus: SyncStatus = SyncStatus.SYNCED
)
