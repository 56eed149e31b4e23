/*
 * Upgrades a version 2 file to version 3 by creating the HistoryInfo table; no existing table or
 * row is changed.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class KiranMetaDatabase_AutoMigration_2_3_Impl extends Migration {
  public KiranMetaDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // IF NOT EXISTS makes the step a no-op when HistoryInfo already exists. AUTOINCREMENT keeps
    // HistoryIndex values from being reused after rows are deleted.
    db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryInfo` (`HistoryIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `KiranIndex` INTEGER, `PartNumber` INTEGER NOT NULL, `CreatedAt` INTEGER, `DurationSeconds` INTEGER, `Category` TEXT)");
  }
}
