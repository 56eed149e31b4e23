/*
 * Exposes history reads and writes to the UI layer by forwarding each call to a
 * KiranMetaRepository. The ViewModel creates that repository from the Application and keeps it for
 * its own lifetime.
 */
package com.lanlano.books.saxatsavita.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Date;
import java.util.List;

public class HistoryInfoViewModel extends AndroidViewModel {

    private KiranMetaRepository m_KiranMetaRepository;

    public HistoryInfoViewModel(@NonNull Application application) {
        super(application);
        m_KiranMetaRepository = new KiranMetaRepository(application);
    }

    /**
     * Returns the repository's history stream unchanged, and callers subscribe to it themselves.
     */
    public Flowable<List<HistoryInfo>> GetHistoryFlow()
    {
        return m_KiranMetaRepository.GetHistoryFlow();
    }

    public void InsertHistory(HistoryInfo info)
    {
        m_KiranMetaRepository.InsertHistory(info);
    }
    public void DeleteAllHistory()
    {
        m_KiranMetaRepository.DeleteAllHistory();
    }
    /**
     * Forwards the cutoff Date, leaving its conversion to the repository.
     */
    public void DeleteAllHistory(Date date)
    {
        m_KiranMetaRepository.DeleteAllHistory(date);
    }
    /**
     * Forwards removal of history rows that lack a duration.
     */
    public void DeleteAllDirtyHistory() { m_KiranMetaRepository.DeleteAllDirtyHistory(); }
}
