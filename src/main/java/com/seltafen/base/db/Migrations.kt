/*
 * Brings UserChat from schema 3 to 4 by adding the download-progress columns and the size column
 * of the embedded chat_ media.
 */
package com.seltafen.base.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // NOT NULL with DEFAULT 0 fills existing rows, which matches the non-null
        // downloadingStatus field.
        database.execSQL(
            "ALTER TABLE UserChat ADD COLUMN downloadingStatus INTEGER  DEFAULT 0 NOT NULL"
        )
        database.execSQL(
            "ALTER TABLE UserChat ADD COLUMN downloadingPercent INTEGER"
        )
        database.execSQL(
            "ALTER TABLE UserChat ADD COLUMN chat_size INTEGER"
        )
    }
}
