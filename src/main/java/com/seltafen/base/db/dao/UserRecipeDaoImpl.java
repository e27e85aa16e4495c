/*
 * Stores UserRecipe rows keyed by foodDocId for the abstract UserRecipeDao, with no read queries.
 * Each of its four write methods is a suspend call run by CoroutinesRoom inside its own
 * transaction, through an adapter built once in the constructor. One private binder fills the four
 * columns for both insert and update, which keeps their column order the same.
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
import com.seltafen.base.db.entities.UserRecipe;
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
public final class UserRecipeDaoImpl extends UserRecipeDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a recipe whose foodDocId already exists overwrites that row.
  private final EntityInsertionAdapter<UserRecipe> __insertionAdapterOfUserRecipe;

  // Converts the date field to the Long stored in the date column.
  private final TimestampConverter __timestampConverter = new TimestampConverter();

  private final EntityDeletionOrUpdateAdapter<UserRecipe> __deletionAdapterOfUserRecipe;

  private final EntityDeletionOrUpdateAdapter<UserRecipe> __updateAdapterOfUserRecipe;

  public UserRecipeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserRecipe = new EntityInsertionAdapter<UserRecipe>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserRecipe` (`foodDocId`,`foodName`,`foodType`,`date`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRecipe value) {
        bindUserRecipe(stmt, value);
      }
    };
    this.__deletionAdapterOfUserRecipe = new EntityDeletionOrUpdateAdapter<UserRecipe>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on foodDocId, so the other fields of the passed recipe do not
        // matter for the delete.
        return "DELETE FROM `UserRecipe` WHERE `foodDocId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRecipe value) {
        if (value.getFoodDocId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFoodDocId());
        }
      }
    };
    this.__updateAdapterOfUserRecipe = new EntityDeletionOrUpdateAdapter<UserRecipe>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 carry the new values and placeholder 5 selects the row by foodDocId.
        return "UPDATE OR REPLACE `UserRecipe` SET `foodDocId` = ?,`foodName` = ?,`foodType` = ?,`date` = ? WHERE `foodDocId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRecipe value) {
        // bindUserRecipe fills indexes 1 to 4, so the key for WHERE goes at 5.
        bindUserRecipe(stmt, value);
        if (value.getFoodDocId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFoodDocId());
        }
      }
    };
  }

  // Binds the four columns in the order of the insert and update queries. Each null field,
  // including a date the converter maps to null, binds NULL.
  private void bindUserRecipe(SupportSQLiteStatement stmt, UserRecipe value) {
    if (value.getFoodDocId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getFoodDocId());
    }
    if (value.getFoodName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getFoodName());
    }
    if (value.getFoodType() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getFoodType());
    }
    final Long _tmp;
    _tmp = __timestampConverter.dateToTimestamp(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, _tmp);
    }
  }

  // Runs the write inside a transaction. The insert commits only if it finishes without throwing;
  // otherwise endTransaction rolls it back.
  @Override
  public Object insert(final UserRecipe entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserRecipe.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // One transaction covers the whole list, so a failure on any recipe leaves none of them written.
  // Duplicate keys in the list end with the last one's values.
  @Override
  public Object insertAll(final List<? extends UserRecipe> entities, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserRecipe.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the row with this foodDocId. If there is no such row, or the key is null, nothing is
  // removed.
  @Override
  public Object delete(final UserRecipe entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUserRecipe.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites the row whose foodDocId matches. It never inserts a missing row.
  @Override
  public Object update(final UserRecipe entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUserRecipe.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns an empty list because TimestampConverter is created directly as a field of this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
