/*
 * Holds one file's transfer state as a row keyed by fileId, so each file id has at most one record
 * across all sessions.
 */
package com.prilavik.phonetransferassistant.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "transfer_records")
data class TransferRecordEntity(
    @PrimaryKey val fileId: String,
    val sessionId: String,
    val displayName: String,
    val category: String,
    val uri: String,
    val size: Long,
    val transferredBytes: Long,
    val completed: Boolean,
    val updatedAt: Long,
)
