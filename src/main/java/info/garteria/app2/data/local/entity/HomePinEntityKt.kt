/*
 * Maps pin rows to the HomePin model and back, storing the two enum fields as their names and the
 * tag list as a JSON string. Reading is lenient: unrecognised enum names become CUSTOM or MEDIUM,
 * and tag JSON that fails to parse becomes null, so a bad row still loads. Writing uses name and
 * toJson, so a value written by toEntity reads back as the same enums and list.
 */
@file:JvmName("HomePinEntityKt")

package info.garteria.app2.data.local.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import info.garteria.app2.data.model.HomePin
import info.garteria.app2.data.model.PinType
import info.garteria.app2.data.model.TileSize

/**
 * One Gson instance is built on first use and shared by both directions; Kotlin's lazy is
 * synchronized by default, so concurrent first calls get the same instance.
 */
private val pinEntityGson by lazy { Gson() }

/**
 * Every field copies straight across except pinType, tileSize and userTagsJson, which are decoded
 * here.
 */
fun HomePinEntity.toHomePin(): HomePin = HomePin(
    id = id,
    userId = userId,
    boardId = boardId,
    // Unknown stored values fall back to a safe default instead of failing
    pinType = try { PinType.valueOf(pinType) } catch (_: IllegalArgumentException) { PinType.CUSTOM },
    sourcePostId = sourcePostId,
    sourceShareId = sourceShareId,
    sourceMediaId = sourceMediaId,
    sourceObservationId = sourceObservationId,
    sourceCatchId = sourceCatchId,
    sourceSpotId = sourceSpotId,
    sourceRouteId = sourceRouteId,
    sourcePlaceId = sourcePlaceId,
    sourceStreamId = sourceStreamId,
    sourceTalkgroupId = sourceTalkgroupId,
    sourcePollId = sourcePollId,
    externalPlatform = externalPlatform,
    externalUrl = externalUrl,
    externalThumbnail = externalThumbnail,
    externalAuthor = externalAuthor,
    externalEmbedHtml = externalEmbedHtml,
    externalEmbedId = externalEmbedId,
    tileSize = try { TileSize.valueOf(tileSize) } catch (_: IllegalArgumentException) { TileSize.MEDIUM },
    tileColor = tileColor,
    tileStyle = tileStyle,
    gridColumn = gridColumn,
    gridRow = gridRow,
    sortOrder = sortOrder,
    snapshotTitle = snapshotTitle,
    snapshotBody = snapshotBody,
    snapshotImageUrl = snapshotImageUrl,
    snapshotMetadata = snapshotMetadata,
    snapshotUpdatedAt = snapshotUpdatedAt,
    userNote = userNote,
    userTags = userTagsJson?.let {
        // A null column stays null without parsing; any exception while parsing also yields null
        // rather than an empty list, so callers cannot tell a missing value from a broken one.
        try {
            // The anonymous TypeToken subclass keeps the List<String> element type at runtime,
            // which a plain class literal would lose to erasure.
            pinEntityGson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
        } catch (_: Exception) { null }
    },
    isArchived = isArchived,
    isDynamic = isDynamic,
    refreshIntervalSec = refreshIntervalSec,
    lastTappedAt = lastTappedAt,
    pinnedAt = pinnedAt,
    createdAt = createdAt,
    updatedAt = updatedAt,
)

/**
 * Enums are stored by name, so renaming a PinType or TileSize constant makes older rows fall back
 * to the defaults on read. A null tag list is stored as null, and an empty list as the JSON text
 * of an empty array.
 */
fun HomePin.toEntity(): HomePinEntity = HomePinEntity(
    id = id,
    userId = userId,
    boardId = boardId,
    pinType = pinType.name,
    sourcePostId = sourcePostId,
    sourceShareId = sourceShareId,
    sourceMediaId = sourceMediaId,
    sourceObservationId = sourceObservationId,
    sourceCatchId = sourceCatchId,
    sourceSpotId = sourceSpotId,
    sourceRouteId = sourceRouteId,
    sourcePlaceId = sourcePlaceId,
    sourceStreamId = sourceStreamId,
    sourceTalkgroupId = sourceTalkgroupId,
    sourcePollId = sourcePollId,
    externalPlatform = externalPlatform,
    externalUrl = externalUrl,
    externalThumbnail = externalThumbnail,
    externalAuthor = externalAuthor,
    externalEmbedHtml = externalEmbedHtml,
    externalEmbedId = externalEmbedId,
    tileSize = tileSize.name,
    tileColor = tileColor,
    tileStyle = tileStyle,
    gridColumn = gridColumn,
    gridRow = gridRow,
    sortOrder = sortOrder,
    snapshotTitle = snapshotTitle,
    snapshotBody = snapshotBody,
    snapshotImageUrl = snapshotImageUrl,
    snapshotMetadata = snapshotMetadata,
    snapshotUpdatedAt = snapshotUpdatedAt,
    userNote = userNote,
    userTagsJson = userTags?.let { pinEntityGson.toJson(it) },
    isArchived = isArchived,
    isDynamic = isDynamic,
    refreshIntervalSec = refreshIntervalSec,
    lastTappedAt = lastTappedAt,
    pinnedAt = pinnedAt,
    createdAt = createdAt,
    updatedAt = updatedAt,
)
