/*
 * Converts between the Room row for a home board and the HomeBoard model, copying every shared
 * field one to one in both directions.
 */
@file:JvmName("HomeBoardEntityKt")

package info.garteria.app2.data.local.entity

import info.garteria.app2.data.model.HomeBoard

/**
 * The entity's cachedAt and syncStatus are not passed on, so that sync metadata is lost in the
 * model.
 */
fun HomeBoardEntity.toHomeBoard(): HomeBoard = HomeBoard(
    id = id,
    userId = userId,
    title = title,
    description = description,
    coverColor = coverColor,
    coverImage = coverImage,
    iconEmoji = iconEmoji,
    sortOrder = sortOrder,
    isDefault = isDefault,
    isCollapsed = isCollapsed,
    isShared = isShared,
    pinCount = pinCount,
    createdAt = createdAt,
    updatedAt = updatedAt,
)

/**
 * The entity's cachedAt and syncStatus are not set here, so they take their defaults: the current
 * time and SYNCED.
 */
fun HomeBoard.toEntity(): HomeBoardEntity = HomeBoardEntity(
    id = id,
    userId = userId,
    title = title,
    description = description,
    coverColor = coverColor,
    coverImage = coverImage,
    iconEmoji = iconEmoji,
    sortOrder = sortOrder,
    isDefault = isDefault,
    isCollapsed = isCollapsed,
    isShared = isShared,
    pinCount = pinCount,
    createdAt = createdAt,
    updatedAt = updatedAt,
)
