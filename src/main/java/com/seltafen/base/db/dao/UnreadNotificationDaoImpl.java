/*
 * Stores UnreadNotification rows (id, sender, body, date) in a Room database and reads them back
 * by sender. Each write method is a suspend function that hands a Callable to
 * CoroutinesRoom.execute, which runs it inside its own transaction and commits only when the body
 * reaches setTransactionSuccessful. Insert, update and delete go through adapters built once in
 * the constructor. Insert and update share bindUnreadNotification, so both fill the first four
 * placeholders the same way. The one TimestampConverter instance turns the Date into a Long on the
 * way in and back into a Date on the way out.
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
import com.seltafen.base.db.entities.TimestampConverter;
import com.seltafen.base.db.entities.UnreadNotification;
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
public final class UnreadNotificationDaoImpl extends UnreadNotificationDao {
  // The database every adapter and query here runs against; all of them are bound to it in the
  // constructor.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that conflicts is replaced rather than making the insert
  // fail.
  private final EntityInsertionAdapter<UnreadNotification> __insertionAdapterOfUnreadNotification;

  // Converts the entity's Date into the Long stored in the date column, and back again when
  // reading.
  private final TimestampConverter __timestampConverter = new TimestampConverter();

  // Deletes by id alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<UnreadNotification> __deletionAdapterOfUnreadNotification;

  private final EntityDeletionOrUpdateAdapter<UnreadNotification> __updateAdapterOfUnreadNotification;

  // One prepared DELETE shared across deleteAll calls through acquire and release, so it is not
  // recompiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UnreadNotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnreadNotification = new EntityInsertionAdapter<UnreadNotification>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UnreadNotification` (`id`,`sender`,`body`,`date`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnreadNotification value) {
        // Fills placeholders 1 to 4 in the column order of the query above.
        bindUnreadNotification(stmt, value);
      }
    };
    this.__deletionAdapterOfUnreadNotification = new EntityDeletionOrUpdateAdapter<UnreadNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UnreadNotification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnreadNotification value) {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so deleting an entity
        // without an id removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUnreadNotification = new EntityDeletionOrUpdateAdapter<UnreadNotification>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders: the four SET values, then the id for the WHERE clause.
        return "UPDATE OR REPLACE `UnreadNotification` SET `id` = ?,`sender` = ?,`body` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnreadNotification value) {
        bindUnreadNotification(stmt, value);
        // Placeholder 5 takes the same id as placeholder 1, so the row is found by the id the
        // entity carries.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UnreadNotification";
        return _query;
      }
    };
  }

  // Binds in the column order shared by the INSERT and UPDATE statements, so reordering columns
  // means changing both queries. Each null field is bound as NULL.
  private void bindUnreadNotification(SupportSQLiteStatement stmt, UnreadNotification value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getSender() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getSender());
    }
    if (value.getBody() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getBody());
    }
    final Long _tmp;
    // The converter's Long result goes into column 4, and a null result binds NULL.
    _tmp = __timestampConverter.dateToTimestamp(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, _tmp);
    }
  }

  // Suspend call: CoroutinesRoom.execute runs the Callable on Room's executor. If insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the write back.
  @Override
  public Object insert(final UnreadNotification entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUnreadNotification.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The whole list goes in one transaction, so a failure partway leaves none of the rows written;
  // an empty list commits an empty transaction.
  @Override
  public Object insertAll(final List<? extends UnreadNotification> entities, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUnreadNotification.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the id-keyed DELETE; no matching row leaves the table unchanged.
  @Override
  public Object delete(final UnreadNotification entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUnreadNotification.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs UPDATE OR REPLACE keyed by the entity's id; the count of changed rows is not returned.
  @Override
  public Object update(final UnreadNotification entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUnreadNotification.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // A null sender binds NULL, and sender = NULL matches no row, so it yields an empty list. The
  // read runs outside a transaction with a cancellation signal tied to the coroutine.
  @Override
  public Object getNotificationsBySender(final String sender,
      final Continuation<? super List<UnreadNotification>> continuation) {
    final String _sql = "SELECT * FROM UnreadNotification WHERE sender = ?";
    // Takes a pooled query object with one argument slot; it is released in the finally block
    // after the rows are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sender);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UnreadNotification>>() {
      @Override
      public List<UnreadNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Presized to the row count, since every row becomes one item.
          final List<UnreadNotification> _result = new ArrayList<UnreadNotification>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnreadNotification _item;
            final Integer _tmpId;
            // Keeps a NULL id as null instead of the 0 that getInt would give.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpSender;
            // getString already yields null for a NULL column, so sender and body need no isNull
            // check.
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final Date _tmpDate;
            final Long _tmp;
            // A NULL date stays null before it reaches fromTimestamp.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __timestampConverter.fromTimestamp(_tmp);
            _item = new UnreadNotification(_tmpId,_tmpSender,_tmpBody,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query to the pool even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty: nothing has to be supplied from outside, because the converters used here are
  // constructed in the fields above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
