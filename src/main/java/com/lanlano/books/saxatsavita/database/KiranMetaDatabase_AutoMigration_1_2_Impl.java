/*
 * Upgrades a version 1 file to version 2 by adding the Progress column, which existing rows fill
 * with 0.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class KiranMetaDatabase_AutoMigration_1_2_Impl extends Migration {
  public KiranMetaDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite only lets a NOT NULL column be added when it has a default, so DEFAULT 0 is required
    // here.
    db.execSQL("ALTER TABLE `KiranMetaInfo` ADD COLUMN `Progress` INTEGER NOT NULL DEFAULT 0");
  }
}
