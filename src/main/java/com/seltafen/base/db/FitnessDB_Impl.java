/*
 * Defines the SQLite schema for four tables, UploadFile, UserRecipe, UserChat and
 * UnreadNotification, and hands out one lazily built DAO object per table. g builds an open helper
 * whose anonymous callback carries the schema work. Its a hook runs the CREATE statements and its
 * b hook drops the tables. Its g hook checks each table against expected column definitions, and
 * its c and d hooks call the matching method on each entry of g. d empties all four tables. The
 * DAO getters use double-checked locking on this instance, so each implementation is built at most
 * once even when several threads ask for it first at the same time.
 */
package com.seltafen.base.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.seltafen.base.db.dao.UnreadNotificationDao;
import com.seltafen.base.db.dao.UnreadNotificationDaoImpl;
import com.seltafen.base.db.dao.UploadFileDao;
import com.seltafen.base.db.dao.UploadFileDaoImpl;
import com.seltafen.base.db.dao.UserChatDao;
import com.seltafen.base.db.dao.UserChatDaoImpl;
import com.seltafen.base.db.dao.UserRecipeDao;
import com.seltafen.base.db.dao.UserRecipeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FitnessDB_Impl extends FitnessDB {
    /**
     * Each DAO field is volatile, so a thread that sees it non-null on the unlocked fast path also
     * sees a fully constructed object.
     */
    private volatile UploadFileDao uploadFileDao;
    private volatile UserRecipeDao userRecipeDao;
    private volatile UserChatDao userChatDao;
    private volatile UnreadNotificationDao unreadNotificationDao;

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        // The deletes run between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only when every
        // delete succeeds, and the finally block runs endTransaction(), the checkpoint and the optional VACUUM
        // even after a failed delete.
        try {
            super.beginTransaction();
            // Only rows are removed and the tables stay; the same four names are created in createAllTables and
            // listed in createInvalidationTracker.
            database.execSQL("DELETE FROM `UploadFile`");
            database.execSQL("DELETE FROM `UserRecipe`");
            database.execSQL("DELETE FROM `UserChat`");
            database.execSQL("DELETE FROM `UnreadNotification`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                // VACUUM rebuilds the file to reclaim the space freed by the deletes, and is
                // skipped whenever inTransaction() returns true.
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps passed are empty; the four table names are the same ones created and dropped
        // below.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "UploadFile", "UserRecipe", "UserChat", "UnreadNotification");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The anonymous object supplies the hooks the helper calls: createAllTables creates the schema, dropAllTables drops
        // it, and validateMigration throws when a table's columns differ from the expected ones.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run against a database that already holds some of the
                // tables without failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UploadFile` (`fileStorageReference` TEXT NOT NULL, `fileUri` TEXT NOT NULL, `uploadState` TEXT NOT NULL, `fileSource` TEXT NOT NULL, `contentType` TEXT NOT NULL, `progressImageType` TEXT, `date` TEXT NOT NULL, PRIMARY KEY(`fileStorageReference`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserRecipe` (`foodDocId` TEXT NOT NULL, `foodName` TEXT NOT NULL, `foodType` TEXT NOT NULL, `date` INTEGER, PRIMARY KEY(`foodDocId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserChat` (`id` TEXT NOT NULL, `authorId` TEXT NOT NULL, `body` TEXT, `date` INTEGER NOT NULL, `type` TEXT NOT NULL, `isSent` INTEGER NOT NULL, `downloadingStatus` INTEGER NOT NULL, `downloadingPercent` INTEGER, `chat_aspect` TEXT, `chat_completed` INTEGER, `chat_identifier` TEXT, `chat_imageData` TEXT, `chat_size` INTEGER, PRIMARY KEY(`id`))");
                // Unlike the other keys, this one is an autoincrementing INTEGER, so rows can be
                // inserted without supplying an id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UnreadNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sender` TEXT NOT NULL, `body` TEXT NOT NULL, `date` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row under the fixed id and overwrites any
                // earlier hash; the same string is the first string argument given to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"629805e9acc2ff27b9751616a783ecff\")");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Drops the same four tables created in createAllTables and leaves room_master_table in place.
                db.execSQL("DROP TABLE IF EXISTS `UploadFile`");
                db.execSQL("DROP TABLE IF EXISTS `UserRecipe`");
                db.execSQL("DROP TABLE IF EXISTS `UserChat`");
                db.execSQL("DROP TABLE IF EXISTS `UnreadNotification`");
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // mCallbacks may be null; when it is present, each entry is cast to RoomDatabase.Callback and its onCreate(db) is
                // called in list order.
                if (FitnessDB_Impl.this.mCallbacks != null) {
                    int size = FitnessDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FitnessDB_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // db is stored in field a before p(db) and before each entry's b(db), so those
                // calls run with a already set.
                FitnessDB_Impl.this.mDatabase = db;
                FitnessDB_Impl.this.internalInitInvalidationTracker(db);
                if (FitnessDB_Impl.this.mCallbacks != null) {
                    int size = FitnessDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FitnessDB_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each expected column mirrors the CREATE statement in a: the boolean is true
                // exactly for NOT NULL columns, and the trailing number is 1 only on the PRIMARY
                // KEY column.
                HashMap<String, androidx.room.util.TableInfo.Column> map = new HashMap<>(7);
                map.put("fileStorageReference", new androidx.room.util.TableInfo.Column("fileStorageReference", "TEXT", true, 1));
                map.put("fileUri", new androidx.room.util.TableInfo.Column("fileUri", "TEXT", true, 0));
                map.put("uploadState", new androidx.room.util.TableInfo.Column("uploadState", "TEXT", true, 0));
                map.put("fileSource", new androidx.room.util.TableInfo.Column("fileSource", "TEXT", true, 0));
                map.put("contentType", new androidx.room.util.TableInfo.Column("contentType", "TEXT", true, 0));
                map.put("progressImageType", new androidx.room.util.TableInfo.Column("progressImageType", "TEXT", false, 0));
                map.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", true, 0));
                androidx.room.util.TableInfo uploadFileExpected = new androidx.room.util.TableInfo("UploadFile", map, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                androidx.room.util.TableInfo uploadFileFound = androidx.room.util.TableInfo.read(db, "UploadFile");
                // When the two definitions are not equal, this throws IllegalStateException naming
                // the table and printing both definitions; the tables after the first mismatch are
                // not checked.
                if (!uploadFileExpected.equals(uploadFileFound)) {
                    throw new IllegalStateException("Migration didn't properly handle UploadFile(com.seltafen.base.db.entities.UploadFile).\n Expected:\n" + uploadFileExpected + "\n Found:\n" + uploadFileFound);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> map2 = new HashMap<>(4);
                map2.put("foodDocId", new androidx.room.util.TableInfo.Column("foodDocId", "TEXT", true, 1));
                map2.put("foodName", new androidx.room.util.TableInfo.Column("foodName", "TEXT", true, 0));
                map2.put("foodType", new androidx.room.util.TableInfo.Column("foodType", "TEXT", true, 0));
                // date is INTEGER and nullable here, while it is TEXT NOT NULL in UploadFile, each
                // matching its own CREATE statement.
                map2.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", false, 0));
                androidx.room.util.TableInfo userRecipeExpected = new androidx.room.util.TableInfo("UserRecipe", map2, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                androidx.room.util.TableInfo userRecipeFound = androidx.room.util.TableInfo.read(db, "UserRecipe");
                if (!userRecipeExpected.equals(userRecipeFound)) {
                    throw new IllegalStateException("Migration didn't properly handle UserRecipe(com.seltafen.base.db.entities.UserRecipe).\n Expected:\n" + userRecipeExpected + "\n Found:\n" + userRecipeFound);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> map3 = new HashMap<>(13);
                map3.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
                map3.put("authorId", new androidx.room.util.TableInfo.Column("authorId", "TEXT", true, 0));
                map3.put("body", new androidx.room.util.TableInfo.Column("body", "TEXT", false, 0));
                map3.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0));
                map3.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0));
                map3.put("isSent", new androidx.room.util.TableInfo.Column("isSent", "INTEGER", true, 0));
                map3.put("downloadingStatus", new androidx.room.util.TableInfo.Column("downloadingStatus", "INTEGER", true, 0));
                map3.put("downloadingPercent", new androidx.room.util.TableInfo.Column("downloadingPercent", "INTEGER", false, 0));
                map3.put("chat_aspect", new androidx.room.util.TableInfo.Column("chat_aspect", "TEXT", false, 0));
                map3.put("chat_completed", new androidx.room.util.TableInfo.Column("chat_completed", "INTEGER", false, 0));
                map3.put("chat_identifier", new androidx.room.util.TableInfo.Column("chat_identifier", "TEXT", false, 0));
                map3.put("chat_imageData", new androidx.room.util.TableInfo.Column("chat_imageData", "TEXT", false, 0));
                map3.put("chat_size", new androidx.room.util.TableInfo.Column("chat_size", "INTEGER", false, 0));
                androidx.room.util.TableInfo userChatExpected = new androidx.room.util.TableInfo("UserChat", map3, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                androidx.room.util.TableInfo userChatFound = androidx.room.util.TableInfo.read(db, "UserChat");
                if (!userChatExpected.equals(userChatFound)) {
                    throw new IllegalStateException("Migration didn't properly handle UserChat(com.seltafen.base.db.entities.UserChat).\n Expected:\n" + userChatExpected + "\n Found:\n" + userChatFound);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> map4 = new HashMap<>(4);
                // id gets false despite being the key because its clause, INTEGER PRIMARY KEY
                // AUTOINCREMENT, has no NOT NULL, which gives the pair false, 1.
                map4.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1));
                map4.put("sender", new androidx.room.util.TableInfo.Column("sender", "TEXT", true, 0));
                map4.put("body", new androidx.room.util.TableInfo.Column("body", "TEXT", true, 0));
                map4.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0));
                androidx.room.util.TableInfo notificationExpected = new androidx.room.util.TableInfo("UnreadNotification", map4, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                androidx.room.util.TableInfo notificationFound = androidx.room.util.TableInfo.read(db, "UnreadNotification");
                if (!notificationExpected.equals(notificationFound)) {
                    throw new IllegalStateException("Migration didn't properly handle UnreadNotification(com.seltafen.base.db.entities.UnreadNotification).\n Expected:\n" + notificationExpected + "\n Found:\n" + notificationFound);
                }
            }
        }, "629805e9acc2ff27b9751616a783ecff", "cb3a038e47360aad3905a38fde2b5208");
        // The helper built above goes into the builder together with configuration.context and
        // configuration.name, and configuration.sqliteOpenHelperFactory makes the returned object from the built result.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public UnreadNotificationDao unreadNotificationDao() {
        UnreadNotificationDao dao;
        // Fast path once the DAO exists: no lock is taken.
        if (this.unreadNotificationDao != null) {
            return this.unreadNotificationDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have created the DAO between
            // the first check and entering the block.
            if (this.unreadNotificationDao == null) {
                this.unreadNotificationDao = new UnreadNotificationDaoImpl(this);
            }
            // Read into a local while the lock is held, so the return is either this thread's
            // object or the one another thread set.
            dao = this.unreadNotificationDao;
        }
        return dao;
    }

    @Override
    public UploadFileDao uploadFileDao() {
        UploadFileDao dao;
        // Same double-checked pattern as unreadNotificationDao: an unlocked read first, then a
        // locked recheck before UploadFileDaoImpl is built with this database.
        if (this.uploadFileDao != null) {
            return this.uploadFileDao;
        }
        synchronized (this) {
            if (this.uploadFileDao == null) {
                this.uploadFileDao = new UploadFileDaoImpl(this);
            }
            dao = this.uploadFileDao;
        }
        return dao;
    }

    @Override
    public UserChatDao userChatDao() {
        UserChatDao dao;
        // Same double-checked pattern; UserChatDaoImpl is constructed only inside the lock and
        // only when the field is still null.
        if (this.userChatDao != null) {
            return this.userChatDao;
        }
        synchronized (this) {
            if (this.userChatDao == null) {
                this.userChatDao = new UserChatDaoImpl(this);
            }
            dao = this.userChatDao;
        }
        return dao;
    }

    @Override
    public UserRecipeDao userRecipeDao() {
        UserRecipeDao dao;
        // Same double-checked pattern; concurrent first callers all receive the single
        // UserRecipeDaoImpl stored in the field.
        if (this.userRecipeDao != null) {
            return this.userRecipeDao;
        }
        synchronized (this) {
            if (this.userRecipeDao == null) {
                this.userRecipeDao = new UserRecipeDaoImpl(this);
            }
            dao = this.userRecipeDao;
        }
        return dao;
    }
}
