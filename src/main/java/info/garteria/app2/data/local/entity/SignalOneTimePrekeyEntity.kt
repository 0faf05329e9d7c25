package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One-time prekeys for key agreement
 * Each is meant to be used only once
 */
@Entity(tableName = "signal_one_time_prekeys")
data class SignalOneTimePrekeyEntity(
    @PrimaryKey
    val id: String,
    val userId: String,
    val prekeyId: Int,
    val publicKeyBase64: String,
    val privateKeyBase64: String,
    val isUsed: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
