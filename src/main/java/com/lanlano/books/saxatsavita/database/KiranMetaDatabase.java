/*
 * Defines the Room database that holds the KiranMetaInfo and HistoryInfo tables at schema version
 * 4, and hands out one lazily built shared instance. Older files are upgraded step by step through
 * the three auto-migrations. When no migration path exists, the tables are dropped and rebuilt,
 * and the seeding task then refills KiranMetaInfo from KiranMetaInfo.PopulateAllData.
 */
package com.lanlano.books.saxatsavita.database;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;


@Database(entities = {KiranMetaInfo.class, HistoryInfo.class}, version = 4,
        autoMigrations = {@AutoMigration(from = 1, to = 2), @AutoMigration(from = 2, to = 3), @AutoMigration(from = 3, to = 4)}
)
public abstract class  KiranMetaDatabase extends RoomDatabase
{
    public abstract KiranMetaDAO kiranMetaDAO();
    public abstract HistoryDAO historyDAO();

    // volatile lets another thread see a fully built database once the reference is non-null,
    // which the double-checked locking below depends on.
    private static volatile KiranMetaDatabase instance = null;

    static KiranMetaDatabase GetInstance(final Context context)
    {
        if (instance == null)
        {
            synchronized (KiranMetaDatabase.class)
            {
                // Checked again under the lock so two threads that both saw null build only one
                // database.
                if(instance == null)
                {
                    // The application context keeps the singleton from holding on to an Activity.
                    // The fallback drops all tables and rebuilds them when no migration covers the
                    // version jump.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            KiranMetaDatabase.class, "kiran_db")
                            .fallbackToDestructiveMigration()
                            .addCallback(roomCallback)
                            .build();
                }
            }
        }
        return instance;
    }

    private static RoomDatabase.Callback roomCallback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // Runs when the database file is first created. Seeding goes to a background task
            // because Room rejects queries on the main thread.
            new PopulateDbAsync(instance).execute();
        }
    };

    public void PopulateDatabase()
    {
        // Re-seeds on demand: the current KiranMetaInfo rows are replaced with the initial data.
        new PopulateDbAsync(instance).execute();
    }

    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {
        private final KiranMetaDAO dao;

        PopulateDbAsync(KiranMetaDatabase db) {
            dao  = db.kiranMetaDAO();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Deletion and insertion run as two separate transactions, so a reader can briefly see
            // an empty table between them.
            dao.DeleteAll();
            dao.InsertAll(KiranMetaInfo.PopulateAllData());
            return null;
        }
    }


}
