/*
 * Sits between the view model and the two DAOs of the shared KiranMetaDatabase. Reads are returned
 * as Room's Flowable or Single streams. Writes run either on a background thread started here or,
 * for the unthreaded update, on the caller's thread. History inserts and deletions are always
 * posted to AsyncTask's executor and return at once, without reporting when they finish.
 */
package com.lanlano.books.saxatsavita.database;

import android.app.Application;
import android.os.AsyncTask;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.Date;
import java.util.List;

public class KiranMetaRepository
{
    private final KiranMetaDAO m_KiranMetaDAO;
    private final HistoryDAO m_HistoryDAO;
    private final KiranMetaDatabase m_KiranMetaDB;

    public KiranMetaRepository(Application application)
    {
        m_KiranMetaDB = KiranMetaDatabase.GetInstance(application);
        m_KiranMetaDAO = m_KiranMetaDB.kiranMetaDAO();
        m_HistoryDAO = m_KiranMetaDB.historyDAO();
    }

    public void RepopulateData() { m_KiranMetaDB.PopulateDatabase();}

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow(int nPartNumber) { return m_KiranMetaDAO.GetAllKiranMetaInfos_Flow(nPartNumber); }

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow_Sorted(int nPartNumber) { return m_KiranMetaDAO.GetAllKiranMetaInfos_Flow_Sorted(nPartNumber); }

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfosFlow() { return m_KiranMetaDAO.GetAllKiranMetaInfos(); }

    public Single<KiranMetaInfo> GetKiranMetaInfo(int iIndex) { return  m_KiranMetaDAO.GetKiranByNumber(iIndex); }

    /**
     * With bThreaded false, the DAO update runs synchronously on the caller's thread and UpdatedAt
     * is kept as given. With true, it runs on a new thread and this method returns at once.
     */
    public void Update(KiranMetaInfo kiranMetaInfo, boolean bThreaded)
    {
        if(bThreaded)
        {
            new Thread(){
                public void run()
                {
                    // A row with no favourite, an empty note, zero progress and zero read count
                    // has UpdatedAt cleared to null. The note must be non-null here because
                    // isEmpty() is called on it.
                    if(kiranMetaInfo.getFavourite() == 0 && kiranMetaInfo.getNote().isEmpty() && kiranMetaInfo.getProgress() == 0 && kiranMetaInfo.getReadCount() == 0)
                    {
                        kiranMetaInfo.setUpdatedAt(null);
                    }

                    m_KiranMetaDAO.Update(kiranMetaInfo);
                }
            }.start();
        }
        else
        {
            m_KiranMetaDAO.Update(kiranMetaInfo);
        }
    }

    public Flowable<List<HistoryInfo>> GetHistoryFlow() { return  m_HistoryDAO.GetHistory(); }

    public void InsertHistory(HistoryInfo historyInfo)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {m_HistoryDAO.Insert(historyInfo); }
        });
    }

    public void DeleteAllHistory()
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                m_HistoryDAO.DeleteAll();
            }
        });
    }

    public void DeleteAllHistory(final Date pastTime)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The Date is passed as its millisecond timestamp, so pastTime must still be
                // non-null when the task runs.
                m_HistoryDAO.DeleteAll(pastTime.getTime());
            }
        });
    }

    public void DeleteAllDirtyHistory()
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {m_HistoryDAO.DeleteAllDirtyHistory(); }
        });
    }

    private static class UpdateAsyncTask extends AsyncTask<KiranMetaInfo, Void, Void>
    {
        private final KiranMetaDAO m_KiranMetaDAO;

        UpdateAsyncTask(KiranMetaDAO kiranMetaDAO)
        {
            m_KiranMetaDAO = kiranMetaDAO;
        }

        @Override
        protected Void doInBackground(KiranMetaInfo... infs) {
            m_KiranMetaDAO.Update(infs[0]);
            return null;
        }
    }
}
