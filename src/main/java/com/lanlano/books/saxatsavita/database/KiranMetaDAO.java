/*
 * Declares the Room queries on KiranMetaInfo: a bulk insert that skips conflicting rows, a full
 * delete, observable listings, a single lookup by number and an update.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface KiranMetaDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void InsertAll(List<KiranMetaInfo> kiranList);

    @Query("DELETE FROM KiranMetaInfo")
    void DeleteAll();

    @Query("SELECT * FROM KiranMetaInfo")
    Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos();

    @Query("SELECT * FROM KiranMetaInfo WHERE KiranNumber= :KiranNumber")
    Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow(int KiranNumber);

    /**
     * The comparison yields 1 for matching rows and 0 otherwise, so DESC lists every row with the
     * matches first; for 3, the row with KiranNumber 3 leads.
     */
    @Query("SELECT * FROM KiranMetaInfo ORDER BY KiranNumber=:KiranNumber DESC")
    Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow_Sorted(int KiranNumber);

    /**
     * When no row has that number, the Single signals an error instead of emitting null.
     */
    @Query("SELECT * FROM KiranMetaInfo WHERE KiranNumber=:number LIMIT 1")
    Single<KiranMetaInfo> GetKiranByNumber(int number);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void Update(KiranMetaInfo kiran);
}
