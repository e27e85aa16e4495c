/*
 * Defines the Room database that stores chats, unread notifications, recipes and pending uploads,
 * and hands out one shared instance of it. getInstance builds the database lazily on its first
 * call and returns that same object afterwards, and every DAO is obtained from it. Columns of
 * custom types go through the listed converters. An upgrade from version 3 runs MIGRATION_3_4, and
 * any other version gap without a migration rebuilds the database and drops its rows.
 */
package com.seltafen.base.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.seltafen.base.db.converters.ContentTypeConverter
import com.seltafen.base.db.converters.FileSourceConverter
import com.seltafen.base.db.converters.ProgressImageTypeConverter
import com.seltafen.base.db.converters.StorageReferenceConverter
import com.seltafen.base.db.converters.UploadStateConverter
import com.seltafen.base.db.converters.UriConverter
import com.seltafen.base.db.dao.UnreadNotificationDao
import com.seltafen.base.db.dao.UploadFileDao
import com.seltafen.base.db.dao.UserChatDao
import com.seltafen.base.db.dao.UserRecipeDao
import com.seltafen.base.db.entities.TimestampConverter
import com.seltafen.base.db.entities.UnreadNotification
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.db.entities.UserRecipe

@Database(
    entities = [
        UserChat::class,
        UnreadNotification::class,
        UserRecipe::class,
        UploadFile::class],
    version = 4,
    exportSchema = false
)
@TypeConverters(
    TimestampConverter::class,
    UriConverter::class,
    FileSourceConverter::class,
    ContentTypeConverter::class,
    ProgressImageTypeConverter::class,
    StorageReferenceConverter::class,
    UploadStateConverter::class
)
abstract class FitnessDB : RoomDatabase() {

    abstract fun userChatDao(): UserChatDao
    abstract fun unreadNotificationDao(): UnreadNotificationDao
    abstract fun userRecipeDao(): UserRecipeDao
    abstract fun uploadFileDao(): UploadFileDao

    companion object {
        /**
         * Volatile so that a thread reading the field outside the lock sees an instance that
         * another thread has just written.
         */
        @Volatile
        private var instance: FitnessDB? = null
        private fun buildDatabase(context: Context): FitnessDB {
            // Passes the application context so the singleton does not keep a shorter-lived
            // context alive.
            return Room.databaseBuilder(
                context.applicationContext,
               FitnessDB::class.java,
                "FitnessDB"
            ).addMigrations(MIGRATION_3_4).fallbackToDestructiveMigration().build()
        }
        /**
         * Double-checked locking: once the instance is built, the fast path skips the lock. The
         * second check inside synchronized stops two racing callers from each building a database.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance
                ?: buildDatabase(context).also { db ->
                    instance = db
                }
        }
    }
}
