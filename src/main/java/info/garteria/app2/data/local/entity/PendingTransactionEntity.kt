/*
 * Defines one Room row per wallet transaction waiting for confirmation, keyed by txId and indexed
 * on walletId, status and createdAt.
 */
package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A wallet transaction waiting to be confirmed (table pending_transactions, version 5).
 */
@Entity(
    tableName = "pending_transactions",
    indices = [Index("walletId"), Index("status"), Index("createdAt")]
)
/**
 * Unless given, a row starts with status "pending", txType "send" and retryCount 0, and createdAt
 * and updatedAt each take the clock when the object is built.
 */
data class PendingTransactionEntity(
    @PrimaryKey val txId: String,
    val walletId: String,
    val toAddress: String,
    val amount: String,
    val denom: String = "uypc",
    val memo: String? = null,
    val txType: String = "send",
    val status: String = "pending",
    val rawTxJson: String? = null,
    val errorMessage: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val retryCount: Int = 0
)
