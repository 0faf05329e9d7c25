/*
 * Converts field by field between the stored MessageEntity and the DirectMessage model, with a
 * list helper for query results. The JVM class name is fixed to MessageEntityKt.
 */
@file:JvmName("MessageEntityKt")

package info.garteria.app2.data.local.entity

import info.garteria.app2.data.model.DirectMessage

/**
 * Copies only the shared fields; reactionsJson, attachmentsJson, isSynced, readAtMs, deletedAt,
 * lastSyncedAt and cachedAt are dropped.
 */
fun MessageEntity.toDirectMessage(): DirectMessage = DirectMessage(
    id = id,
    conversationId = conversationId,
    senderId = senderId,
    senderName = senderName,
    senderAvatar = senderAvatar,
    content = content,
    messageType = messageType,
    clientMessageId = clientMessageId,
    deliveryStatus = deliveryStatus,
    replyToId = replyToId,
    isEncrypted = isEncrypted,
    isDeleted = isDeleted,
    editedAt = editedAt,
    forwardedFrom = forwardedFrom,
    mediaUrls = mediaUrls,
    fileName = fileName,
    fileSize = fileSize,
    mimeType = mimeType,
    durationMs = durationMs,
    width = width,
    height = height,
    latitude = latitude,
    longitude = longitude,
    linkPreview = linkPreview,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * Fields that DirectMessage lacks fall back to entity defaults: reactions, attachments, readAtMs
 * and deletedAt become null, lastSyncedAt becomes 0 and cachedAt the current time. A round trip
 * from entity to message to entity therefore loses those values.
 */
fun DirectMessage.toEntity(isSynced: Boolean = true): MessageEntity = MessageEntity(
    id = id,
    conversationId = conversationId,
    senderId = senderId,
    senderName = senderName,
    senderAvatar = senderAvatar,
    content = content,
    messageType = messageType,
    clientMessageId = clientMessageId,
    deliveryStatus = deliveryStatus,
    replyToId = replyToId,
    isEncrypted = isEncrypted,
    isDeleted = isDeleted,
    editedAt = editedAt,
    forwardedFrom = forwardedFrom,
    mediaUrls = mediaUrls,
    fileName = fileName,
    fileSize = fileSize,
    mimeType = mimeType,
    durationMs = durationMs,
    width = width,
    height = height,
    latitude = latitude,
    longitude = longitude,
    linkPreview = linkPreview,
    createdAt = createdAt,
    updatedAt = updatedAt,
    isSynced = isSynced
)

/**
 * Maps each row in order with toDirectMessage, so an empty list gives an empty list.
 */
fun List<MessageEntity>.toDirectMessages(): List<DirectMessage> = map { it.toDirectMessage() }
