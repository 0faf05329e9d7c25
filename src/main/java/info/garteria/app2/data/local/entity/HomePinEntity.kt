/*
 * Defines the Room row stored in the home_pins table, keyed by a String id. Each row holds
 * nullable references to the pinned source or external content, tile layout settings, a cached
 * snapshot of that content, user notes and tags, and sync metadata.
 */
package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import info.garteria.app2.data.local.SyncStatus

/**
 * Room builds separate indexes on userId, boardId and pinType, so queries filtering on any one of
 * them avoid full scans. cachedAt takes the current time in milliseconds at each construction, but
 * copy() keeps the old value. syncStatus defaults to SYNCED, so a new row counts as synced unless
 * another status is passed. pinnedAt, createdAt and updatedAt stay 0L unless set.
 */
@Entity(tableName = "home_pins", indices = [Index("userId"), Index("boardId"), Index("pinType")])
data class HomePinEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val boardId: String? = null,
    val pinType: String,
    // Source references
    val sourcePostId: String? = null,
    val sourceShareId: String? = null,
    val sourceMediaId: String? = null,
    val sourceObservationId: String? = null,
    val sourceCatchId: String? = null,
    val sourceSpotId: String? = null,
    val sourceRouteId: String? = null,
    val sourcePlaceId: String? = null,
    val sourceStreamId: String? = null,
    val sourceTalkgroupId: String? = null,
    val sourcePollId: String? = null,
    // External content
    val externalPlatform: String? = null,
    val externalUrl: String? = null,
    val externalThumbnail: String? = null,
    val externalAuthor: String? = null,
    val externalEmbedHtml: String? = null,
    val externalEmbedId: String? = null,
    // Display config
    val tileSize: String = "MEDIUM",
    val tileColor: String? = null,
    val tileStyle: String? = null,
    val gridColumn: Int? = null,
    val gridRow: Int? = null,
    val sortOrder: Int = 0,
    // Snapshot fields
    val snapshotTitle: String? = null,
    val snapshotBody: String? = null,
    val snapshotImageUrl: String? = null,
    val snapshotMetadata: String? = null,
    val snapshotUpdatedAt: Long? = null,
    // User annotations
    val userNote: String? = null,
    val userTagsJson: String? = null,
    // Archive and dynamic mode
    val isArchived: Boolean = false,
    val isDynamic: Boolean = false,
    val refreshIntervalSec: Int? = null,
    // Interaction
    val lastTappedAt: Long? = null,
    // Timestamps
    val pinnedAt: Long = 0L,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    // Sync metadata
    val cachedAt: Long = System.currentTimeMillis(),
    val syncStatus: SyncStatus = SyncStatus.SYNCED
)
