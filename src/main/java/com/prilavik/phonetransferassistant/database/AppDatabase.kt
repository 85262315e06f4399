/*
 * Provides the single Room database for transfer records, lazily built once per process from the
 * application context.
 */
package com.prilavik.phonetransferassistant.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [TransferRecordEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun transferDao(): TransferDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * The second null check inside the lock stops two racing threads from each building a
         * database.
         */
        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "phone_clone.db",
            ).build().also { instance = it }
        }
    }
}
