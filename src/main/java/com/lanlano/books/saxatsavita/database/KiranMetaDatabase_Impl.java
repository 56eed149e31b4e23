/*
 * Connects KiranMetaDatabase to SQLite through Room. It builds an open helper whose callback
 * creates, validates, drops and opens the two tables KiranMetaInfo and HistoryInfo at schema
 * version 4. It supplies three chained auto-migrations that bring older files up to that version,
 * and hands out one shared DAO of each type. On open, the callback stores the database and starts
 * an invalidation tracker that watches both tables, so queries observing them can learn of writes.
 * clearAllTables empties both tables together, off the main thread.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KiranMetaDatabase_Impl extends KiranMetaDatabase {
  // Built lazily by kiranMetaDAO(). It is volatile so that a DAO built under the lock on one
  // thread is seen fully built by threads that read the field without the lock.
  private volatile KiranMetaDAO _kiranMetaDAO;

  private volatile HistoryDAO _historyDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 4 is the schema version this helper expects. The two strings passed after the
    // delegate are the identity hash and the legacy hash, which RoomOpenHelper uses to tell
    // whether an existing file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // KiranIndex is a plain primary key, while HistoryIndex below autoincrements. The DEFAULT
        // 0 on Progress and UpdatedAt is checked again in onValidateSchema, so changing it needs
        // the matching change there and in the entity annotations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KiranMetaInfo` (`KiranIndex` INTEGER NOT NULL, `ListIndex` INTEGER NOT NULL, `PartNumber` INTEGER NOT NULL, `Favourite` INTEGER NOT NULL, `ReadCount` INTEGER NOT NULL, `Note` TEXT, `Progress` INTEGER NOT NULL DEFAULT 0, `UpdatedAt` INTEGER DEFAULT 0, PRIMARY KEY(`KiranIndex`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryInfo` (`HistoryIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `KiranIndex` INTEGER, `PartNumber` INTEGER NOT NULL, `CreatedAt` INTEGER, `DurationSeconds` INTEGER, `Category` TEXT)");
        // Records the identity hash in the master table so that later opens can compare the file
        // against this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb28f8f4bd4a16e75f91876cd59b5d5b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped first, and only then does each registered callback hear of the
        // destructive migration, with the emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `KiranMetaInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up on it before any
        // registered callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run; neither table in this schema is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsKiranMetaInfo = new HashMap<String, TableInfo.Column>(8);
        // Each Column gives the name, SQL type, NOT NULL flag, position in the primary key (1 for
        // the key, 0 otherwise) and the default. For example, KiranIndex is INTEGER, NOT NULL,
        // first key column, with no default.
        _columnsKiranMetaInfo.put("KiranIndex", new TableInfo.Column("KiranIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("ListIndex", new TableInfo.Column("ListIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("PartNumber", new TableInfo.Column("PartNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("Favourite", new TableInfo.Column("Favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("ReadCount", new TableInfo.Column("ReadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("Note", new TableInfo.Column("Note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Progress and UpdatedAt expect a default of "0". A file whose column lacks that DEFAULT
        // reads back differently and fails validation.
        _columnsKiranMetaInfo.put("Progress", new TableInfo.Column("Progress", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsKiranMetaInfo.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKiranMetaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKiranMetaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKiranMetaInfo = new TableInfo("KiranMetaInfo", _columnsKiranMetaInfo, _foreignKeysKiranMetaInfo, _indicesKiranMetaInfo);
        final TableInfo _existingKiranMetaInfo = TableInfo.read(_db, "KiranMetaInfo");
        // The expected layout is compared with what the file holds. The first table that differs
        // ends the check with a message showing both, so HistoryInfo is checked only once
        // KiranMetaInfo matches.
        if (!_infoKiranMetaInfo.equals(_existingKiranMetaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "KiranMetaInfo(com.lanlano.books.saxatsavita.database.KiranMetaInfo).\n"
                  + " Expected:\n" + _infoKiranMetaInfo + "\n"
                  + " Found:\n" + _existingKiranMetaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsHistoryInfo.put("HistoryIndex", new TableInfo.Column("HistoryIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryInfo.put("KiranIndex", new TableInfo.Column("KiranIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryInfo.put("PartNumber", new TableInfo.Column("PartNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryInfo.put("CreatedAt", new TableInfo.Column("CreatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryInfo.put("DurationSeconds", new TableInfo.Column("DurationSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryInfo.put("Category", new TableInfo.Column("Category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryInfo = new TableInfo("HistoryInfo", _columnsHistoryInfo, _foreignKeysHistoryInfo, _indicesHistoryInfo);
        final TableInfo _existingHistoryInfo = TableInfo.read(_db, "HistoryInfo");
        if (!_infoHistoryInfo.equals(_existingHistoryInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryInfo(com.lanlano.books.saxatsavita.database.HistoryInfo).\n"
                  + " Expected:\n" + _infoHistoryInfo + "\n"
                  + " Found:\n" + _existingHistoryInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb28f8f4bd4a16e75f91876cd59b5d5b", "efb4b892e3f725954b2e231d1c666e61");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no FTS shadow tables or views, so only the two real tables are tracked for change
    // notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KiranMetaInfo","HistoryInfo");
  }

  @Override
  public void clearAllTables() {
    // Deleting, checkpointing and vacuuming all wait on disk, so this refuses to run on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KiranMetaInfo`");
      _db.execSQL("DELETE FROM `HistoryInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, the WAL is checkpointed and the file vacuumed to shrink it.
      // VACUUM is skipped while an outer transaction is still open, because SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(KiranMetaDAO.class, KiranMetaDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDAO.class, HistoryDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // The three steps form the chain 1→2→3→4, so a file at version 1, 2 or 3 reaches version 4 by
    // applying the steps in turn.
    _autoMigrations.add(new KiranMetaDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new KiranMetaDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new KiranMetaDatabase_AutoMigration_3_4_Impl());
    return _autoMigrations;
  }

  @Override
  public KiranMetaDAO kiranMetaDAO() {
    // Double-checked locking: the unlocked read serves the usual case, and the second null check
    // inside the lock stops two threads that both saw null from each building a DAO.
    if (_kiranMetaDAO != null) {
      return _kiranMetaDAO;
    } else {
      synchronized(this) {
        if(_kiranMetaDAO == null) {
          _kiranMetaDAO = new KiranMetaDAO_Impl(this);
        }
        return _kiranMetaDAO;
      }
    }
  }

  @Override
  public HistoryDAO historyDAO() {
    if (_historyDAO != null) {
      return _historyDAO;
    } else {
      synchronized(this) {
        if(_historyDAO == null) {
          _historyDAO = new HistoryDAO_Impl(this);
        }
        return _historyDAO;
      }
    }
  }
}
