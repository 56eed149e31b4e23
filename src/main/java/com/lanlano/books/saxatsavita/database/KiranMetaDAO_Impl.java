/*
 * Implements the KiranMetaInfo table access declared by KiranMetaDAO on top of a RoomDatabase:
 * three blocking write methods and four RxJava readers. The writes bind each entity's eight
 * columns into statements held in fields and run them inside a transaction, so a write that throws
 * commits nothing. Every reader maps each cursor row to a new KiranMetaInfo with the same
 * column-by-column conversion, turning the stored UpdatedAt long back into a Date through
 * Converters. The Flowable readers watch the KiranMetaInfo table, so a committed insert, update or
 * delete made here makes them query again and emit a fresh list.
 */
package com.lanlano.books.saxatsavita.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KiranMetaDAO_Impl implements KiranMetaDAO {
  // Database that every statement, transaction and observed query in this class runs against; the
  // adapters and the shared statement below are bound to this same instance.
  private final RoomDatabase __db;

  // Reusable INSERT statement; one compiled statement serves every element of the list passed to
  // InsertAll.
  private final EntityInsertionAdapter<KiranMetaInfo> __insertionAdapterOfKiranMetaInfo;

  // Reusable UPDATE statement that matches the row to change by its KiranIndex.
  private final EntityDeletionOrUpdateAdapter<KiranMetaInfo> __updateAdapterOfKiranMetaInfo;

  // Shared DELETE statement; a caller must acquire it and release it again so it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public KiranMetaDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKiranMetaInfo = new EntityInsertionAdapter<KiranMetaInfo>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a constraint conflict such as a duplicate key makes the statement throw.
        // Inside InsertAll's transaction that throw rolls back the rows already inserted from the
        // same list.
        return "INSERT OR ABORT INTO `KiranMetaInfo` (`KiranIndex`,`ListIndex`,`PartNumber`,`Favourite`,`ReadCount`,`Note`,`Progress`,`UpdatedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KiranMetaInfo value) {
        // Placeholders are numbered from 1 in the order of the column list above. A null
        // KiranIndex is bound as SQL NULL instead of being unboxed, which would throw a
        // NullPointerException.
        if (value.getKiranIndex() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getKiranIndex());
        }
        stmt.bindLong(2, value.getListIndex());
        stmt.bindLong(3, value.getPartNumber());
        stmt.bindLong(4, value.getFavourite());
        stmt.bindLong(5, value.getReadCount());
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindLong(7, value.getProgress());
        final Long _tmp;
        // The Date is stored as the Long that Converters returns; when that Long is null the
        // column gets SQL NULL. The UPDATE adapter below binds it the same way.
        _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    this.__updateAdapterOfKiranMetaInfo = new EntityDeletionOrUpdateAdapter<KiranMetaInfo>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 8 set the new values; placeholder 9 selects the row, so the entity's
        // current KiranIndex decides which row changes.
        return "UPDATE OR ABORT `KiranMetaInfo` SET `KiranIndex` = ?,`ListIndex` = ?,`PartNumber` = ?,`Favourite` = ?,`ReadCount` = ?,`Note` = ?,`Progress` = ?,`UpdatedAt` = ? WHERE `KiranIndex` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KiranMetaInfo value) {
        if (value.getKiranIndex() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getKiranIndex());
        }
        stmt.bindLong(2, value.getListIndex());
        stmt.bindLong(3, value.getPartNumber());
        stmt.bindLong(4, value.getFavourite());
        stmt.bindLong(5, value.getReadCount());
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindLong(7, value.getProgress());
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // The key is bound a second time for the WHERE clause. With a null KiranIndex the
        // condition is KiranIndex = NULL, which matches no row, so the update changes nothing and
        // raises no error.
        if (value.getKiranIndex() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getKiranIndex());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "DELETE FROM KiranMetaInfo";
        return _query;
      }
    };
  }

  @Override
  public void InsertAll(final List<KiranMetaInfo> Kiran) {
    // Throws if called inside a suspending transaction, where this blocking transaction could
    // deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the list's elements in order with the one INSERT statement. An empty list inserts
      // nothing but still opens and commits the transaction.
      __insertionAdapterOfKiranMetaInfo.insert(Kiran);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached because of an exception, ending the
      // transaction rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void Update(final KiranMetaInfo mKiranInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded, so an entity whose KiranIndex matches no row is
      // silently left out of the table.
      __updateAdapterOfKiranMetaInfo.handle(mKiranInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void DeleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement before the transaction opens; the outer finally gives it back
    // even if the delete or the commit throws.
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
      // Releasing lets the next DeleteAll call reuse the same compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos() {
    // The statement has no parameters, so it is acquired with zero arguments.
    final String _sql = "SELECT * FROM KiranMetaInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom re-runs the Callable each time the KiranMetaInfo table is invalidated and emits the
    // new list. An empty table emits an empty list, not an error. The false flag runs each query
    // outside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"KiranMetaInfo"}, new Callable<List<KiranMetaInfo>>() {
      @Override
      public List<KiranMetaInfo> call() throws Exception {
        // Each run opens a new cursor from the same bound statement; the finally block closes it
        // even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, and a missing column throws
          // instead of reading the wrong data.
          final int _cursorIndexOfKiranIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "KiranIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ListIndex");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNumber");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favourite");
          final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ReadCount");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "Progress");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
          // Sizes the list to the row count so adding items does not grow the backing array.
          final List<KiranMetaInfo> _result = new ArrayList<KiranMetaInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KiranMetaInfo _item;
            _item = new KiranMetaInfo();
            final Integer _tmpKiranIndex;
            // KiranIndex and Note are read through isNull first because their fields can hold
            // null. ListIndex, PartNumber, Favourite, ReadCount and Progress are read straight
            // into int fields.
            if (_cursor.isNull(_cursorIndexOfKiranIndex)) {
              _tmpKiranIndex = null;
            } else {
              _tmpKiranIndex = _cursor.getInt(_cursorIndexOfKiranIndex);
            }
            _item.setKiranIndex(_tmpKiranIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            _item.setListIndex(_tmpListIndex);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _item.setPartNumber(_tmpPartNumber);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            _item.setFavourite(_tmpFavourite);
            final int _tmpReadCount;
            _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
            _item.setReadCount(_tmpReadCount);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item.setNote(_tmpNote);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            // The stored long, or null, goes through Converters to rebuild the Date. Rows migrated
            // from version 3 hold 0 here, not null.
            _tmpUpdatedAt = Converters.fromTimestamp(_tmp);
            _item.setUpdatedAt(_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query statement is shared by every re-run of call, so it is given back to Room's pool
      // only when this Callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow(final int nPartNumber) {
    // Same mapping as GetAllKiranMetaInfos, but only rows whose PartNumber equals the argument;
    // with no match it emits an empty list.
    final String _sql = "SELECT * FROM KiranMetaInfo WHERE PartNumber =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once when the Flowable is built; later emissions keep filtering by this same part
    // number.
    _statement.bindLong(_argIndex, nPartNumber);
    return RxRoom.createFlowable(__db, false, new String[]{"KiranMetaInfo"}, new Callable<List<KiranMetaInfo>>() {
      @Override
      public List<KiranMetaInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKiranIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "KiranIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ListIndex");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNumber");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favourite");
          final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ReadCount");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "Progress");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
          final List<KiranMetaInfo> _result = new ArrayList<KiranMetaInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KiranMetaInfo _item;
            _item = new KiranMetaInfo();
            final Integer _tmpKiranIndex;
            if (_cursor.isNull(_cursorIndexOfKiranIndex)) {
              _tmpKiranIndex = null;
            } else {
              _tmpKiranIndex = _cursor.getInt(_cursorIndexOfKiranIndex);
            }
            _item.setKiranIndex(_tmpKiranIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            _item.setListIndex(_tmpListIndex);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _item.setPartNumber(_tmpPartNumber);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            _item.setFavourite(_tmpFavourite);
            final int _tmpReadCount;
            _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
            _item.setReadCount(_tmpReadCount);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item.setNote(_tmpNote);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = Converters.fromTimestamp(_tmp);
            _item.setUpdatedAt(_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow_Sorted(final int nPartNumber) {
    // Rows are sorted newest UpdatedAt first. SQLite orders NULL below every value, so for stored
    // values 2000, NULL and 0 the emitted order is 2000, 0, NULL.
    final String _sql = "SELECT * FROM KiranMetaInfo WHERE PartNumber =? ORDER BY UpdatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nPartNumber);
    return RxRoom.createFlowable(__db, false, new String[]{"KiranMetaInfo"}, new Callable<List<KiranMetaInfo>>() {
      @Override
      public List<KiranMetaInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKiranIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "KiranIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ListIndex");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNumber");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favourite");
          final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ReadCount");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "Progress");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
          final List<KiranMetaInfo> _result = new ArrayList<KiranMetaInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KiranMetaInfo _item;
            _item = new KiranMetaInfo();
            final Integer _tmpKiranIndex;
            if (_cursor.isNull(_cursorIndexOfKiranIndex)) {
              _tmpKiranIndex = null;
            } else {
              _tmpKiranIndex = _cursor.getInt(_cursorIndexOfKiranIndex);
            }
            _item.setKiranIndex(_tmpKiranIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            _item.setListIndex(_tmpListIndex);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _item.setPartNumber(_tmpPartNumber);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            _item.setFavourite(_tmpFavourite);
            final int _tmpReadCount;
            _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
            _item.setReadCount(_tmpReadCount);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item.setNote(_tmpNote);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = Converters.fromTimestamp(_tmp);
            _item.setUpdatedAt(_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<KiranMetaInfo> GetKiranByNumber(final int iIndex) {
    // Finds the row by KiranIndex; if more than one row matches, only the first is mapped.
    final String _sql = "SELECT * FROM KiranMetaInfo WHERE KiranIndex =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, iIndex);
    // Unlike the readers above, this Single runs the query once per subscription and does not
    // watch the table for changes.
    return RxRoom.createSingle(new Callable<KiranMetaInfo>() {
      @Override
      public KiranMetaInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKiranIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "KiranIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ListIndex");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNumber");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favourite");
          final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ReadCount");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "Progress");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
          final KiranMetaInfo _result;
          // moveToFirst is false on an empty cursor, which leaves the result null.
          if(_cursor.moveToFirst()) {
            _result = new KiranMetaInfo();
            final Integer _tmpKiranIndex;
            if (_cursor.isNull(_cursorIndexOfKiranIndex)) {
              _tmpKiranIndex = null;
            } else {
              _tmpKiranIndex = _cursor.getInt(_cursorIndexOfKiranIndex);
            }
            _result.setKiranIndex(_tmpKiranIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            _result.setListIndex(_tmpListIndex);
            final int _tmpPartNumber;
            _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _result.setPartNumber(_tmpPartNumber);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            _result.setFavourite(_tmpFavourite);
            final int _tmpReadCount;
            _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
            _result.setReadCount(_tmpReadCount);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _result.setNote(_tmpNote);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _result.setProgress(_tmpProgress);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = Converters.fromTimestamp(_tmp);
            _result.setUpdatedAt(_tmpUpdatedAt);
          } else {
            _result = null;
          }
          // No row becomes an error: for example, GetKiranByNumber(7) with no KiranIndex 7 fails
          // the Single with EmptyResultSetException, whose message carries the SQL text, and
          // onSuccess is not called.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the statement to the pool once the Callable is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports to Room that this DAO lists no converter classes to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
