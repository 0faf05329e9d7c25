package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Identity key storage for Signal Protocol E2E encryption
 * Stores public/private key pairs for each user
 */
@Entity(tableName = "signal_identity_keys")
data class SignalIdentityKeyEntity(
    @PrimaryKey
    val id: String,
    val userId: String,
    val deviceId: String,
    val publicKeyBase64: String, // Public key in Base64
    val privateKeyBase64: String, // Private key in Base64
    val registrationId: Int, // Signal registration ID
    val createdAt: Long = System.currentTimeMillis()
)
