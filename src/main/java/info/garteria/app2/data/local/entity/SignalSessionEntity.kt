package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Session state for Signal Protocol E2E encryption
 * Stores the shared secret for each conversation pair
 */
@Entity(tableName = "signal_sessions")
data class SignalSessionEntity(
    @PrimaryKey
    val id: String,
    val localUserId: String,
    val remoteUserId: String,
    val sharedSecretBase64: String,
    val remotePublicKeyBase64: String,
    val createdAt: Long = System.currentTimeMillis(),
    val lastUsedAt: Long = System.currentTimeMillis()
)
