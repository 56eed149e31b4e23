/*
 * Checks under Robolectric that the view model's flow of kiran rows first emits the reset table
 * and then emits again after an update through the view model, while the subscription is still
 * open.
 */
package com.lanlano.books.saxatsavita.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KiranMetaInfoViewModelTest
{
    @Test
    public void AChangeToTheTableReachesASubscriberThatStaysSubscribed()
    {
        // Restores the seeded rows and empties history, so changes from earlier tests do not carry
        // over.
        TestDatabase.Reset();
        KiranMetaInfoViewModel viewModel = new KiranMetaInfoViewModel(RuntimeEnvironment.getApplication());
        List<List<KiranMetaInfo>> listEmitted = new CopyOnWriteArrayList<>();
        // The query runs on an io thread, and WaitUntil keeps idling the main looper until the
        // emission arrives.
        Disposable subscription = viewModel.GetAllKiranMetaInfos_Flow(2).subscribeOn(Schedulers.io()).subscribe(listEmitted::add);
        TestDatabase.WaitUntil(() -> listEmitted.size() == 1);
        assertEquals(192, listEmitted.get(0).size());

        KiranMetaInfo kiran = TestDatabase.Kiran(180);
        kiran.setFavourite(1);
        viewModel.Update(kiran, true);

        TestDatabase.WaitUntil(() -> listEmitted.size() == 2);
        assertEquals(1, listEmitted.get(1).get(9).getFavourite());
        // Disposing stops the flow from watching the table after the test.
        subscription.dispose();
    }
}
