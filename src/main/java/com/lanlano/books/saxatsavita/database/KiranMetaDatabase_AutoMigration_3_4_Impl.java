/*
 * Upgrades a version 3 file to version 4 by adding the nullable UpdatedAt column.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class KiranMetaDatabase_AutoMigration_3_4_Impl extends Migration {
  public KiranMetaDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Rows that already exist get 0 rather than NULL, so the newest-first sorted query places them
    // after every later timestamp.
    db.execSQL("ALTER TABLE `KiranMetaInfo` ADD COLUMN `UpdatedAt` INTEGER DEFAULT 0");
  }
}
