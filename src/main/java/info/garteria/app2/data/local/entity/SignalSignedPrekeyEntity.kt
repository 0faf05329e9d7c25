package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Signed prekey of the local user (table signal_signed_prekeys, version 10).
 */
@Entity(tableName = "signal_signed_prekeys", indices = [Index("userId")])
data class SignalSignedPrekeyEntity(
    @PrimaryKey
    val id: String,
    val userId: String,
    val prekeyId: Int,
    val publicKeyBase64: String,
    val privateKeyBase64: String,
    val signatureBase64: String,
    val createdAt: Long = System.currentTimeMillis()
)
