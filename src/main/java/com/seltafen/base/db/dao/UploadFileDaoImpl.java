/*
 * Keeps a table of UploadFile rows, each holding a Firebase Storage reference, a local Uri, an
 * upload state, a file source, a content type, a progress image type and a date string. Callers
 * can write rows and find them by state list, by source, date and photo side together, or by
 * reference. Six converter fields turn the non-string fields into strings for binding and back
 * when reading; the date is stored as given. Each write is a suspend call in its own transaction.
 * Each read binds a pooled RoomSQLiteQuery and maps rows through readUploadFile, and the two
 * single-row lookups share querySingle.
 */
package com.seltafen.base.db.dao;

import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.EntryPoint;
import app.data.MediaType;
import app.data.PhotoSide;
import app.data.UploadState;
import com.google.firebase.storage.StorageReference;
import com.seltafen.base.db.converters.ContentTypeConverter;
import com.seltafen.base.db.converters.FileSourceConverter;
import com.seltafen.base.db.converters.ProgressImageTypeConverter;
import com.seltafen.base.db.converters.StorageReferenceConverter;
import com.seltafen.base.db.converters.UploadStateConverter;
import com.seltafen.base.db.converters.UriConverter;
import com.seltafen.base.db.entities.UploadFile;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadFileDaoImpl extends UploadFileDao {
  // The database every adapter and query here runs against.
  private final RoomDatabase __db;

  // Inserts with OR REPLACE, so a conflicting row is overwritten instead of failing.
  private final EntityInsertionAdapter<UploadFile> __insertionAdapterOfUploadFile;

  // Turns a StorageReference into the string stored in fileStorageReference, and back. Delete and
  // update use that same string as their WHERE key.
  private final StorageReferenceConverter __storageReferenceConverter = new StorageReferenceConverter();

  private final UriConverter __uriConverter = new UriConverter();

  private final UploadStateConverter __uploadStateConverter = new UploadStateConverter();

  // The fileSource column holds EntryPoint values.
  private final FileSourceConverter __fileSourceConverter = new FileSourceConverter();

  // The contentType column holds MediaType values.
  private final ContentTypeConverter __contentTypeConverter = new ContentTypeConverter();

  // The progressImageType column holds PhotoSide values.
  private final ProgressImageTypeConverter __progressImageTypeConverter = new ProgressImageTypeConverter();

  // Deletes by the string form of the storage reference alone.
  private final EntityDeletionOrUpdateAdapter<UploadFile> __deletionAdapterOfUploadFile;

  private final EntityDeletionOrUpdateAdapter<UploadFile> __updateAdapterOfUploadFile;

  public UploadFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadFile = new EntityInsertionAdapter<UploadFile>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders in column order, all filled by bindUploadFile.
        return "INSERT OR REPLACE INTO `UploadFile` (`fileStorageReference`,`fileUri`,`uploadState`,`fileSource`,`contentType`,`progressImageType`,`date`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFile value) {
        bindUploadFile(stmt, value);
      }
    };
    this.__deletionAdapterOfUploadFile = new EntityDeletionOrUpdateAdapter<UploadFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UploadFile` WHERE `fileStorageReference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFile value) {
        final String _tmp;
        // Produces the same string form that was stored, so the WHERE clause can match. A null
        // string binds NULL and deletes nothing.
        _tmp = __storageReferenceConverter.storageReferenceToString(value.getFileStorageReference());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfUploadFile = new EntityDeletionOrUpdateAdapter<UploadFile>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: the seven SET values, then the reference for the WHERE clause.
        return "UPDATE OR REPLACE `UploadFile` SET `fileStorageReference` = ?,`fileUri` = ?,`uploadState` = ?,`fileSource` = ?,`contentType` = ?,`progressImageType` = ?,`date` = ? WHERE `fileStorageReference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadFile value) {
        bindUploadFile(stmt, value);
        final String _tmp_6;
        // The SET value and the WHERE value both come from the same entity, so update finds the
        // row by the reference it carries and cannot move a row to another reference.
        _tmp_6 = __storageReferenceConverter.storageReferenceToString(value.getFileStorageReference());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
      }
    };
  }

  // Binds placeholders 1 to 7 in the column order shared by the INSERT and UPDATE statements; each
  // converted value that comes out null is bound as NULL.
  private void bindUploadFile(SupportSQLiteStatement stmt, UploadFile value) {
    final String _tmp;
    _tmp = __storageReferenceConverter.storageReferenceToString(value.getFileStorageReference());
    if (_tmp == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, _tmp);
    }
    final String _tmp_1;
    _tmp_1 = __uriConverter.uriToString(value.getFileUri());
    if (_tmp_1 == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, _tmp_1);
    }
    final String _tmp_2;
    _tmp_2 = __uploadStateConverter.uploadStateToString(value.getUploadState());
    if (_tmp_2 == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmp_2);
    }
    final String _tmp_3;
    _tmp_3 = __fileSourceConverter.fileSourceToString(value.getFileSource());
    if (_tmp_3 == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, _tmp_3);
    }
    final String _tmp_4;
    _tmp_4 = __contentTypeConverter.contentTypeToString(value.getContentType());
    if (_tmp_4 == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, _tmp_4);
    }
    final String _tmp_5;
    _tmp_5 = __progressImageTypeConverter.progressImageTypeToString(value.getProgressImageType());
    if (_tmp_5 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp_5);
    }
    // The date goes in as its raw string with no converter, so findFile only matches a date
    // written in exactly the same form.
    if (value.getDate() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getDate());
    }
  }

  // Suspend insert; an exception skips setTransactionSuccessful, so endTransaction rolls the row
  // back.
  @Override
  public Object insert(final UploadFile entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadFile.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // All entities go in one transaction, so a failure partway leaves none of them written.
  @Override
  public Object insertAll(final List<? extends UploadFile> entities,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadFile.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes by reference; no matching row leaves the table unchanged.
  @Override
  public Object delete(final UploadFile entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUploadFile.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Updates the row whose reference equals the entity's; the count of changed rows is not
  // returned.
  @Override
  public Object update(final UploadFile entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUploadFile.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Builds an IN clause with one placeholder per state: for two states the SQL ends in IN (?,?)
  // and takes two arguments. An empty list gives IN (), which SQLite accepts and which matches no
  // row.
  @Override
  public Object getFilesByState(final List<? extends UploadState> uploadStates,
      final Continuation<? super List<UploadFile>> continuation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM UploadFile WHERE uploadState IN (");
    final int _inputSize = uploadStates.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UploadState _item : uploadStates) {
      final String _tmp;
      // Each state is bound in its stored string form, in list order from index 1.
      _tmp = __uploadStateConverter.uploadStateToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read outside a transaction, with a cancellation signal tied to the coroutine.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadFile>>() {
      @Override
      public List<UploadFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each row is mapped by readUploadFile, which looks up the column indexes again for
          // every row.
          final List<UploadFile> _result = new ArrayList<UploadFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readUploadFile(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // All three conditions are equality tests, so a null argument binds NULL and finds nothing, even
  // for rows whose column is NULL.
  @Override
  public Object findFile(final EntryPoint fileSource, final String date,
      final PhotoSide progressImageType, final Continuation<? super UploadFile> continuation) {
    final String _sql = "SELECT * FROM UploadFile WHERE fileSource = ? AND date = ? AND progressImageType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __fileSourceConverter.fileSourceToString(fileSource);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    final String _tmp_1;
    _tmp_1 = __progressImageTypeConverter.progressImageTypeToString(progressImageType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Gives the first matching row, or null when there is none.
    return querySingle(_statement, continuation);
  }

  // Finds a row by the same string form of the reference that delete and update use.
  @Override
  public Object getFileByReference(final StorageReference fileStorageReference,
      final Continuation<? super UploadFile> continuation) {
    final String _sql = "SELECT * FROM UploadFile WHERE fileStorageReference = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __storageReferenceConverter.storageReferenceToString(fileStorageReference);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return querySingle(_statement, continuation);
  }

  // Runs the prepared statement and maps only the first row; any further matches are ignored. The
  // query is released in finally whatever happens.
  private Object querySingle(final RoomSQLiteQuery _statement,
      final Continuation<? super UploadFile> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadFile>() {
      @Override
      public UploadFile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UploadFile _result;
          // moveToFirst is false on an empty result, which makes the lookup return null.
          if(_cursor.moveToFirst()) {
            _result = readUploadFile(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Maps the cursor's current row. Except for progressImageType, column values go to the
  // converters as read, including nulls from NULL columns.
  private UploadFile readUploadFile(Cursor _cursor) {
    final int _cursorIndexOfFileStorageReference = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStorageReference");
    final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
    final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
    final int _cursorIndexOfFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSource");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
    final int _cursorIndexOfProgressImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "progressImageType");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final StorageReference _tmpFileStorageReference;
    _tmpFileStorageReference = __storageReferenceConverter.stringToStorageReference(_cursor.getString(_cursorIndexOfFileStorageReference));
    final Uri _tmpFileUri;
    _tmpFileUri = __uriConverter.stringToUri(_cursor.getString(_cursorIndexOfFileUri));
    final UploadState _tmpUploadState;
    _tmpUploadState = __uploadStateConverter.stringToUploadState(_cursor.getString(_cursorIndexOfUploadState));
    final EntryPoint _tmpFileSource;
    _tmpFileSource = __fileSourceConverter.stringToFileSource(_cursor.getString(_cursorIndexOfFileSource));
    final MediaType _tmpContentType;
    _tmpContentType = __contentTypeConverter.stringToContentType(_cursor.getString(_cursorIndexOfContentType));
    final PhotoSide _tmpProgressImageType;
    final String _tmp;
    // Checks NULL first, so the converter only ever receives a non-null string.
    if (_cursor.isNull(_cursorIndexOfProgressImageType)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfProgressImageType);
    }
    _tmpProgressImageType = _tmp == null ? null : __progressImageTypeConverter.stringToProgressImageType(_tmp);
    final String _tmpDate;
    // The date comes back as the stored string, unconverted.
    _tmpDate = _cursor.getString(_cursorIndexOfDate);
    return new UploadFile(_tmpFileStorageReference,_tmpFileUri,_tmpUploadState,_tmpFileSource,_tmpContentType,_tmpProgressImageType,_tmpDate);
  }

  // Empty: every converter used here is constructed in the fields above rather than supplied from
  // outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
