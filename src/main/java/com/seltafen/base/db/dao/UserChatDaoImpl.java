/*
 * Stores and reads UserChat rows in the Room database behind the abstract UserChatDao. Each write
 * is a suspend call that runs through CoroutinesRoom inside its own transaction, using one of
 * three entity adapters or a shared statement, all built once in the constructor. bindUserChat and
 * readUserChat are the two halves of the row mapping. The first fills the thirteen placeholders
 * shared by insert and update, and the second rebuilds a UserChat, with its embedded ChatMedia,
 * from a cursor row. Reads give either the newest chat or a paging factory ordered newest first.
 */
package com.seltafen.base.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import com.seltafen.base.db.entities.ChatMedia;
import com.seltafen.base.db.entities.TimestampConverter;
import com.seltafen.base.db.entities.UserChat;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserChatDaoImpl extends UserChatDao {
  // Every adapter, statement and query below is bound to this database and runs against it.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE, so an entity whose id already exists overwrites that
  // row instead of failing.
  private final EntityInsertionAdapter<UserChat> __insertionAdapterOfUserChat;

  // Turns the date field into the Long stored in the date column and back; binding and reading
  // both go through this one instance.
  private final TimestampConverter __timestampConverter = new TimestampConverter();

  // Deletes by id only, so the other fields of the passed entity play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<UserChat> __deletionAdapterOfUserChat;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<UserChat> __updateAdapterOfUserChat;

  // Compiled once and reused by updateDownloadProgress, which must acquire it before binding and
  // release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadProgress;

  // All adapters are created here, before any DAO method can run, so the methods can use them
  // without null checks.
  public UserChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserChat = new EntityInsertionAdapter<UserChat>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the placeholder indexes 1 to 13 that bindUserChat
        // fills.
        return "INSERT OR REPLACE INTO `UserChat` (`id`,`authorId`,`body`,`date`,`type`,`isSent`,`downloadingStatus`,`downloadingPercent`,`chat_aspect`,`chat_completed`,`chat_identifier`,`chat_imageData`,`chat_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserChat value) {
        // Insert and update share one binder, which keeps their column order in step.
        bindUserChat(stmt, value);
      }
    };
    this.__deletionAdapterOfUserChat = new EntityDeletionOrUpdateAdapter<UserChat>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserChat` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserChat value) {
        // A null id binds NULL, and `id = NULL` matches no row in SQL, so deleting such an entity
        // removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUserChat = new EntityDeletionOrUpdateAdapter<UserChat>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 13 set the new values and placeholder 14 picks the row. Changing the
        // id in the entity therefore cannot move a row, because the same id is bound to both
        // places.
        return "UPDATE OR REPLACE `UserChat` SET `id` = ?,`authorId` = ?,`body` = ?,`date` = ?,`type` = ?,`isSent` = ?,`downloadingStatus` = ?,`downloadingPercent` = ?,`chat_aspect` = ?,`chat_completed` = ?,`chat_identifier` = ?,`chat_imageData` = ?,`chat_size` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserChat value) {
        // bindUserChat fills indexes 1 to 13, so the WHERE id is bound last at 14.
        bindUserChat(stmt, value);
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateDownloadProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the two progress columns change; the rest of the row keeps its values.
        final String _query = "UPDATE UserChat SET downloadingStatus = ?, downloadingPercent = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Fills placeholders 1 to 13 in the column order of the insert and update queries. Nullable
  // fields bind NULL, and primitives are always bound with a value.
  private void bindUserChat(SupportSQLiteStatement stmt, UserChat value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getId());
    }
    if (value.getAuthorId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getAuthorId());
    }
    if (value.getBody() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getBody());
    }
    final Long _tmp;
    // A null date becomes NULL in the date column, and such rows sort after every dated row in the
    // newest-first queries.
    _tmp = __timestampConverter.dateToTimestamp(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, _tmp);
    }
    if (value.getType() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getType());
    }
    final int _tmp_1;
    // SQLite has no boolean type, so true is stored as 1 and false as 0; readUserChat reads any
    // non-zero value back as true.
    _tmp_1 = value.isSent() ? 1 : 0;
    stmt.bindLong(6, _tmp_1);
    // downloadingStatus is a primitive int, so it is never NULL in the row.
    stmt.bindLong(7, value.getDownloadingStatus());
    if (value.getDownloadingPercent() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, value.getDownloadingPercent());
    }
    // The embedded ChatMedia has no table of its own: its five fields go into the prefixed columns
    // of this row, and a null media writes NULL into all five.
    final ChatMedia _tmpMedia = value.getMedia();
    if(_tmpMedia != null) {
      if (_tmpMedia.getAspect() == null) {
        stmt.bindNull(9);
      } else {
        stmt.bindString(9, _tmpMedia.getAspect());
      }
      final int _tmp_2;
      // completed is stored as 1 or 0 in the same way as isSent.
      _tmp_2 = _tmpMedia.getCompleted() ? 1 : 0;
      stmt.bindLong(10, _tmp_2);
      if (_tmpMedia.getIdentifier() == null) {
        stmt.bindNull(11);
      } else {
        stmt.bindString(11, _tmpMedia.getIdentifier());
      }
      if (_tmpMedia.getImageData() == null) {
        stmt.bindNull(12);
      } else {
        stmt.bindString(12, _tmpMedia.getImageData());
      }
      // size is a primitive long, so any non-null media always stores a value here. readUserChat
      // therefore rebuilds a non-null media for it.
      stmt.bindLong(13, _tmpMedia.getSize());
    } else {
      stmt.bindNull(9);
      stmt.bindNull(10);
      stmt.bindNull(11);
      stmt.bindNull(12);
      stmt.bindNull(13);
    }
  }

  // Looks up each column by name, so it works for any query that returns all UserChat columns. A
  // missing column throws instead of reading the wrong index. It reads only the cursor's current
  // row and never moves the cursor; the callers position it.
  private UserChat readUserChat(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSent");
    final int _cursorIndexOfDownloadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadingStatus");
    final int _cursorIndexOfDownloadingPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadingPercent");
    final int _cursorIndexOfAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_aspect");
    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_completed");
    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_identifier");
    final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_imageData");
    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_size");
    final String _tmpId;
    // id, authorId and type are read without a NULL check, unlike body and downloadingPercent.
    _tmpId = _cursor.getString(_cursorIndexOfId);
    final String _tmpAuthorId;
    _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
    final String _tmpBody;
    if (_cursor.isNull(_cursorIndexOfBody)) {
      _tmpBody = null;
    } else {
      _tmpBody = _cursor.getString(_cursorIndexOfBody);
    }
    final Date _tmpDate;
    final Long _tmp;
    if (_cursor.isNull(_cursorIndexOfDate)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getLong(_cursorIndexOfDate);
    }
    // A NULL column is passed on as a null Long, and the converter decides what Date that gives.
    _tmpDate = __timestampConverter.fromTimestamp(_tmp);
    final String _tmpType;
    _tmpType = _cursor.getString(_cursorIndexOfType);
    final boolean _tmpIsSent;
    _tmpIsSent = _cursor.getInt(_cursorIndexOfIsSent) != 0;
    final int _tmpDownloadingStatus;
    _tmpDownloadingStatus = _cursor.getInt(_cursorIndexOfDownloadingStatus);
    final Integer _tmpDownloadingPercent;
    if (_cursor.isNull(_cursorIndexOfDownloadingPercent)) {
      _tmpDownloadingPercent = null;
    } else {
      _tmpDownloadingPercent = _cursor.getInt(_cursorIndexOfDownloadingPercent);
    }
    final ChatMedia _tmpMedia;
    // Media is treated as absent only when all five media columns are NULL, which matches what
    // bindUserChat writes for a null media. If even one column holds a value, a ChatMedia is
    // built.
    if (! (_cursor.isNull(_cursorIndexOfAspect) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfImageData) && _cursor.isNull(_cursorIndexOfSize))) {
      final String _tmpAspect;
      _tmpAspect = _cursor.getString(_cursorIndexOfAspect);
      final boolean _tmpCompleted;
      _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted) != 0;
      final String _tmpIdentifier;
      _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
      final String _tmpImageData;
      _tmpImageData = _cursor.getString(_cursorIndexOfImageData);
      final long _tmpSize;
      _tmpSize = _cursor.getLong(_cursorIndexOfSize);
      _tmpMedia = new ChatMedia(_tmpAspect,_tmpCompleted,_tmpIdentifier,_tmpImageData,_tmpSize);
    } else {
      _tmpMedia = null;
    }
    return new UserChat(_tmpId,_tmpAuthorId,_tmpBody,_tmpDate,_tmpType,_tmpIsSent,_tmpDownloadingStatus,_tmpDownloadingPercent,_tmpMedia);
  }

  @Override
  public Object insert(final UserChat entity, final Continuation<? super Unit> continuation) {
    // The true flag marks the call as a transaction, so CoroutinesRoom runs the callable off the
    // caller's thread and suspends until it ends. The returned Object is the suspend result.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only when the insert does not throw. On an
        // exception, endTransaction in the finally block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserChat.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The whole list goes in under one transaction, so either every row is written or none is. An
  // empty list commits with no change. If two entities share an id, the later one in the list
  // replaces the earlier.
  @Override
  public Object insertAll(final List<? extends UserChat> entities, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserChat.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row whose id equals the entity's id. If no such row exists, the call completes
  // without error and changes nothing.
  @Override
  public Object delete(final UserChat entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUserChat.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Replaces the stored row with the entity's values, matched by id. If no row has that id,
  // nothing is inserted.
  @Override
  public Object update(final UserChat entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUserChat.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Changes only the download status and percent of one chat. The shared statement is bound
  // outside the transaction and executed inside it.
  @Override
  public Object updateDownloadProgress(final int downloadStatus, final int downloadPercent,
      final String chatId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadProgress.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, downloadStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, downloadPercent);
        _argIndex = 3;
        // A null chatId binds NULL, which equals no id, so the update touches no row.
        if (chatId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, chatId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing in the finally block returns the shared statement for the next call even
          // when the update throws.
          __preparedStmtOfUpdateDownloadProgress.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the chat with the latest date, or null when the table is empty. The false flag runs it
  // as a plain read, and the cancellation signal lets a cancelled coroutine abort the query.
  @Override
  public Object getLastChat(final Continuation<? super UserChat> continuation) {
    final String _sql = "SELECT * FROM UserChat ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserChat>() {
      @Override
      public UserChat call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserChat _result;
          // With an empty result moveToFirst fails and the method returns null instead of
          // throwing.
          if(_cursor.moveToFirst()) {
            _result = readUserChat(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the pooled query released whether reading succeeds or throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Gives a factory whose data sources page through all chats newest first, adding LIMIT and
  // OFFSET for each page. Each source watches the UserChat table, so any change to it makes the
  // loaded pages stale and a new source is created.
  @Override
  public DataSource.Factory<Integer, UserChat> getChatsPagingFactory() {
    final String _sql = "SELECT * FROM UserChat ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UserChat>() {
      @Override
      public LimitOffsetDataSource<UserChat> create() {
        return new LimitOffsetDataSource<UserChat>(__db, _statement, false, true , "UserChat") {
          @Override
          protected List<UserChat> convertRows(Cursor cursor) {
            // Turns each row of a loaded page into a UserChat, keeping the cursor's date order.
            final List<UserChat> _res = new ArrayList<UserChat>(cursor.getCount());
            while(cursor.moveToNext()) {
              _res.add(readUserChat(cursor));
            }
            return _res;
          }
        };
      }
    };
  }

  // Returns an empty list because the only converter, TimestampConverter, is created directly as a
  // field of this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
