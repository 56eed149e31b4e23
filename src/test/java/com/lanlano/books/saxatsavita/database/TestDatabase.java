package com.lanlano.books.saxatsavita.database;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the app's database as a new install has it, reads of it off the main thread, and
 * waiting for the app's background work while the main looper runs.
 */
public final class TestDatabase
{
    private static final ExecutorService s_executor = Executors.newSingleThreadExecutor();

    /**
     * The seeded kiran meta data and an empty history, as after the first start. The database
     * instance lives as long as the test process, so each test starts from here.
     */
    public static void Reset()
    {
        KiranMetaDatabase database = KiranMetaDatabase.GetInstance(RuntimeEnvironment.getApplication());
        // The first open seeds the table in the background (KiranMetaDatabase's callback).
        WaitUntil(() -> Run(() -> database.kiranMetaDAO().GetAllKiranMetaInfos().blockingFirst().size()) == 697);
        Run(() ->
        {
            database.runInTransaction(() ->
            {
                database.kiranMetaDAO().DeleteAll();
                database.kiranMetaDAO().InsertAll(KiranMetaInfo.PopulateAllData());
                database.historyDAO().DeleteAll();
            });
            return null;
        });
    }

    /**
     * The kiran's row, or null while the table is being seeded anew.
     */
    public static KiranMetaInfo Kiran(int nKiranIndex)
    {
        return Run(() -> KiranMetaDatabase.GetInstance(RuntimeEnvironment.getApplication())
                .kiranMetaDAO().GetKiranByNumber(nKiranIndex).onErrorComplete().blockingGet());
    }

    public static List<HistoryInfo> History()
    {
        return Run(() -> KiranMetaDatabase.GetInstance(RuntimeEnvironment.getApplication())
                .historyDAO().GetHistory().blockingFirst());
    }

    public static void Update(KiranMetaInfo info)
    {
        Run(() ->
        {
            KiranMetaDatabase.GetInstance(RuntimeEnvironment.getApplication()).kiranMetaDAO().Update(info);
            return null;
        });
    }

    public static void Insert(HistoryInfo info)
    {
        Run(() ->
        {
            KiranMetaDatabase.GetInstance(RuntimeEnvironment.getApplication()).historyDAO().Insert(info);
            return null;
        });
    }

    public static <T> T Run(Callable<T> callable)
    {
        try
        {
            Future<T> future = s_executor.submit(callable);
            while (!future.isDone())
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return future.get();
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void WaitUntil(BooleanSupplier condition)
    {
        long lEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > lEnd)
            {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }
}
