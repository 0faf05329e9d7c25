package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * メディア情報を保持するEntity
 */
@Entity(tableName = "media_items")
data class MediaItemEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val title: String,
    val description: String?,
    val url: String,                // ダウンロードURL
    val thumbnailUrl: String?,
    val duration: Long?,
    val fileSize: Long?,
    val mimeType: String,
    val playlistId: String,
    val createdAt: Long?,           // アップロード日時
    val artist: String?,
    val album: String?,
    val cachedAt: Long = System.currentTimeMillis(), // キャッシュ日時
    val isDownloaded: Boolean = false, // ダウンロード完了フラグ
    val localPath: String? = null,     // ローカルパス
    val storagePath: String? = null,    // Storage内のパス（ダウンロード用）
    val thumbnailStoragePath: String? = null  // サムネイルのStorageパス
)
