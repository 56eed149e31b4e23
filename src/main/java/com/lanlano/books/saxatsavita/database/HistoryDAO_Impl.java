/*
 * Implements HistoryDAO over a RoomDatabase. The constructor builds one insertion adapter and
 * three shared delete statements, and each write runs inside its own transaction. GetHistory wraps
 * a cursor query in a Flowable that re-runs when the HistoryInfo table changes. Row fields are
 * bound and read by column, with Converters turning CreatedAt and Category into long and string
 * values and back.
 */
package com.lanlano.books.saxatsavita.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDAO_Impl implements HistoryDAO {
  // The database that every statement compiles against and every transaction opens on.
  private final RoomDatabase __db;

  // Binds a HistoryInfo's six fields into the INSERT OR ABORT statement in column order.
  private final EntityInsertionAdapter<HistoryInfo> __insertionAdapterOfHistoryInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The date-filtered DeleteAll overload needs its own statement, because its SQL has a
  // placeholder that the other overload's SQL lacks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDirtyHistory;

  public HistoryDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryInfo = new EntityInsertionAdapter<HistoryInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT matches the ABORT conflict strategy: a duplicate HistoryIndex makes the insert
        // throw a constraint error instead of replacing the row.
        return "INSERT OR ABORT INTO `HistoryInfo` (`HistoryIndex`,`KiranIndex`,`PartNumber`,`CreatedAt`,`DurationSeconds`,`Category`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final HistoryInfo value) {
        if (value.getHistoryIndex() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getHistoryIndex());
        }
        if (value.getKiranIndex() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getKiranIndex());
        }
        // PartNumber is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.getPartNumber());
        // Dates become epoch milliseconds; for example, a Date 1000 ms after the epoch binds 1000.
        final Long _tmp = Converters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getDurationSeconds() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDurationSeconds());
        }
        // Category is stored as its toString value, such as "kiran_open".
        final String _tmp_1 = Converters.healthCategoryToString(value.getCategory());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    // Shared statements are compiled once and then reused through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HistoryInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HistoryInfo WHERE CreatedAt >=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDirtyHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HistoryInfo WHERE DurationSeconds IS NULL";
        return _query;
      }
    };
  }

  @Override
  public void Insert(final HistoryInfo historyInfo) {
    __db.assertNotSuspendingTransaction();
    // Wrapping the single insert in a transaction rolls it back if the adapter throws before
    // setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryInfo.insert(historyInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void DeleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached statement, and the outer finally releases it even if the delete
    // throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void DeleteAll(final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
    int _argIndex = 1;
    // The only placeholder is at index 1; it is bound before the transaction opens.
    _stmt.bindLong(_argIndex, date);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll_1.release(_stmt);
    }
  }

  @Override
  public void DeleteAllDirtyHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDirtyHistory.acquire();
    try {
      __db.beginTransaction();
      try {
        // The deleted-row count that executeUpdateDelete returns is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllDirtyHistory.release(_stmt);
    }
  }

  @Override
  public Flowable<List<HistoryInfo>> GetHistory() {
    final String _sql = "SELECT * FROM HistoryInfo ORDER BY CreatedAt DESC";
    // The query has no placeholders, so it needs zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names HistoryInfo, and any change to that table makes the Flowable run
    // call() again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"HistoryInfo"}, new Callable<List<HistoryInfo>>() {
      @Override
      public List<HistoryInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once per query instead of once per row, and the lookup
          // throws if a column is missing.
          final int _cursorIndexOfHistoryIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryIndex");
          final int _cursorIndexOfKiranIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "KiranIndex");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNumber");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
          final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationSeconds");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "Category");
          // Presizing to the cursor's row count avoids resizing the list while rows are copied.
          final List<HistoryInfo> _result = new ArrayList<HistoryInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryInfo _item;
            _item = new HistoryInfo();
            final Integer _tmpHistoryIndex;
            // Nullable columns are checked with isNull first, because getInt alone cannot tell a
            // NULL apart from a stored 0.
            if (_cursor.isNull(_cursorIndexOfHistoryIndex)) {
              _tmpHistoryIndex = null;
            } else {
              _tmpHistoryIndex = _cursor.getInt(_cursorIndexOfHistoryIndex);
            }
            _item.setHistoryIndex(_tmpHistoryIndex);
            final Integer _tmpKiranIndex;
            if (_cursor.isNull(_cursorIndexOfKiranIndex)) {
              _tmpKiranIndex = null;
            } else {
              _tmpKiranIndex = _cursor.getInt(_cursorIndexOfKiranIndex);
            }
            _item.setKiranIndex(_tmpKiranIndex);
            final int _tmpPartNumber;
            // PartNumber is read with no null check, to match its primitive field.
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _item.setPartNumber(_tmpPartNumber);
            final Date _tmpCreatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = Converters.fromTimestamp(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
              _tmpDurationSeconds = null;
            } else {
              _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }
            _item.setDurationSeconds(_tmpDurationSeconds);
            final HistoryCategory _tmpCategory;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
            }
            // A stored Category string that names no constant makes fromString throw out of
            // call().
            _tmpCategory = Converters.fromString(_tmp_1);
            _item.setCategory(_tmpCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when converting a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused by every re-run of call(), so it is returned to the pool only
        // when this callable is finalized.
        _statement.release();
      }
    });
  }

  // Reports no required converters, because the Converters methods above are called statically.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
