/*
 * Converts between the Room entities and the domain models in both directions by copying matching
 * fields. Domain models have no userId, so the entity builders take one as a parameter and the
 * model builders drop it. For media items, the download state and cache time exist only on the
 * entity and are lost when converting to a model.
 */
package info.garteria.app2.data.local.entity

import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.Playlist

fun PlaylistEntity.toPlaylist(): Playlist = Playlist(
    id = id,
    name = name,
    description = description,
    thumbnailUrl = thumbnailUrl,
    itemCount = itemCount,
    totalDuration = totalDuration,
    createdAt = createdAt,
    updatedAt = updatedAt,
    isDefault = isDefault
)

/**
 * The caller chooses which user owns the stored row.
 */
fun Playlist.toEntity(userId: String): PlaylistEntity = PlaylistEntity(
    id = id,
    userId = userId,
    name = name,
    description = description,
    thumbnailUrl = thumbnailUrl,
    itemCount = itemCount,
    totalDuration = totalDuration,
    createdAt = createdAt,
    updatedAt = updatedAt,
    isDefault = isDefault
)

fun MediaItemEntity.toMediaItem(): MediaItem = MediaItem(
    id = id,
    title = title,
    description = description,
    url = url,
    thumbnailUrl = thumbnailUrl,
    duration = duration,
    fileSize = fileSize,
    mimeType = mimeType,
    playlistId = playlistId,
    createdAt = createdAt,
    artist = artist,
    album = album,
    storagePath = storagePath,
    thumbnailStoragePath = thumbnailStoragePath
)

/**
 * Unless the caller passes them, isDownloaded resets to false and localPath to null, so converting
 * a downloaded item drops its local copy. The entity's default for cachedAt stamps the current
 * time on every conversion.
 */
fun MediaItem.toEntity(userId: String, isDownloaded: Boolean = false, localPath: String? = null): MediaItemEntity = MediaItemEntity(
    id = id,
    userId = userId,
    title = title,
    description = description,
    url = url,
    thumbnailUrl = thumbnailUrl,
    duration = duration,
    fileSize = fileSize,
    mimeType = mimeType,
    playlistId = playlistId,
    createdAt = createdAt,
    artist = artist,
    album = album,
    isDownloaded = isDownloaded,
    localPath = localPath,
    storagePath = storagePath,
    thumbnailStoragePath = thumbnailStoragePath
)
