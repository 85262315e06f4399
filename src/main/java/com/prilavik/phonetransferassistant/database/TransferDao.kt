/*
 * Declares the queries over transfer records: rows are written whole with upsert, and later
 * progress calls change only the byte count, completion flag and timestamp of an existing row.
 */
package com.prilavik.phonetransferassistant.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransferDao {
    @Query("SELECT * FROM transfer_records WHERE sessionId = :sessionId ORDER BY `category`, displayName")
    fun observeSession(sessionId: String): Flow<List<TransferRecordEntity>>

    @Query("SELECT * FROM transfer_records WHERE fileId = :fileId")
    suspend fun getRecord(fileId: String): TransferRecordEntity?

    /**
     * Ids of every file this phone holds completely, whichever session it came in.
     */
    @Query("SELECT fileId FROM transfer_records WHERE completed = 1")
    suspend fun getCompletedFileIds(): List<String>

    /**
     * REPLACE makes an insert with an existing fileId overwrite that stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(record: TransferRecordEntity)

    @Query(
        "UPDATE transfer_records SET transferredBytes = :transferredBytes, completed = :completed, updatedAt = :updatedAt WHERE fileId = :fileId",
    )
    /**
     * Changes nothing when no row has this fileId, so the record must be upserted first; updatedAt
     * defaults to the current time in milliseconds.
     */
    suspend fun updateProgress(
        fileId: String,
        transferredBytes: Long,
        completed: Boolean,
        updatedAt: Long = System.currentTimeMillis(),
    )
}
