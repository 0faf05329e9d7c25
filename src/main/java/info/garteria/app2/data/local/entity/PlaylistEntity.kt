package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Cached playlist of one user (table playlists; userId since version 4, totalDuration since 9).
 */
@Entity(tableName = "playlists", indices = [Index("userId")])
data class PlaylistEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val name: String,
    val description: String? = null,
    val thumbnailUrl: String? = null,
    val itemCount: Int = 0,
    val totalDuration: Long = 0,
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val isDefault: Boolean = false,
    val cachedAt: Long = System.currentTimeMillis()
)
