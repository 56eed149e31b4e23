/*
 * Gives the UI access to KiranMetaInfo rows by passing queries and updates through to a
 * KiranMetaRepository built from the application. It also keeps the one row loaded by
 * SetCurrentKiranMetaInfo, so screens can read it back with GetCurrentKiranMetaInfo.
 */
package com.lanlano.books.saxatsavita.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.lanlano.books.saxatsavita.KiranMetaInfoCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class KiranMetaInfoViewModel  extends AndroidViewModel
{
    private KiranMetaRepository m_KiranMetaRepository;
    /**
     * Null until a SetCurrentKiranMetaInfo lookup succeeds; each later successful lookup replaces
     * it.
     */
    private KiranMetaInfo m_CurrentKiranMetaInfo;

    public KiranMetaInfoViewModel (@NonNull Application application)
    {
        super(application);

        m_KiranMetaRepository = new KiranMetaRepository(application);
    }

    public void RepopulateData() { m_KiranMetaRepository.RepopulateData(); }

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow(int nPartnumber) { return m_KiranMetaRepository.GetAllKiranMetaInfos_Flow(nPartnumber); }

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfos_Flow_Sorted(int nPartnumber) { return m_KiranMetaRepository.GetAllKiranMetaInfos_Flow_Sorted(nPartnumber); }

    public Flowable<List<KiranMetaInfo>> GetAllKiranMetaInfosFlow() { return m_KiranMetaRepository.GetAllKiranMetaInfosFlow(); }

    public void SetCurrentKiranMetaInfo(int iIndex, KiranMetaInfoCallBack callBack)
    {
        final Disposable[] disposable = new Disposable[1];

        // The lookup runs on the IO scheduler and its result is delivered on the main thread.
        // Until then, GetCurrentKiranMetaInfo still returns the previous row.
        m_KiranMetaRepository.GetKiranMetaInfo(iIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<KiranMetaInfo>() {
            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                disposable[0] = d;
            }

            @Override
            public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull KiranMetaInfo kiranMetaInfo) {
                // The row is stored before the callback runs, so the callback can read it through
                // GetCurrentKiranMetaInfo. The subscription is then disposed once its single value
                // has arrived.
                m_CurrentKiranMetaInfo = kiranMetaInfo;
                callBack.OnSuccess();
                disposable[0].dispose();
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

            }
        });
    }

    public void Update(KiranMetaInfo kiranMetaInfo, boolean bThreaded) { m_KiranMetaRepository.Update(kiranMetaInfo, bThreaded ); }

    public KiranMetaInfo GetCurrentKiranMetaInfo() { return m_CurrentKiranMetaInfo; }
}
