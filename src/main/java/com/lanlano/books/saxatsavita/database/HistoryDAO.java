/*
 * Declares the Room queries on the HistoryInfo table: one insert, three deletes and an observable
 * listing ordered newest first.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public interface HistoryDAO {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void Insert(HistoryInfo historyInfo);
    @Query("DELETE FROM HistoryInfo")
    void DeleteAll();
    /**
     * Removes rows created at or after the given epoch-millisecond value, the form in which
     * Converters stores CreatedAt.
     */
    @Query("DELETE FROM HistoryInfo WHERE CreatedAt >=:date")
    void DeleteAll(long date);
    /**
     * Targets rows whose DurationSeconds was never set.
     */
    @Query("DELETE FROM HistoryInfo WHERE DurationSeconds IS NULL")
    void DeleteAllDirtyHistory();
    @Query("SELECT * FROM HistoryInfo ORDER BY CreatedAt DESC")
    Flowable<List<HistoryInfo>> GetHistory();
}
