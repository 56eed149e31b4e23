// Stand-in for Room's rxjava3 RxRoom: builds the Flowable and Single that the generated DAO
// classes return, following table changes through the database's InvalidationTracker
// (stubs/, see README).
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class RxRoom
{
    private RxRoom()
    {
    }

    /**
     * Emits the callable's result when subscribed and again, re-running the callable, each time
     * one of the tables changes, until cancelled. Queries run on an io thread, one at a time and
     * in order; changes that arrive while a query runs are folded into one more run. Only the
     * latest result is kept for a slow subscriber. A null result is not emitted.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable)
    {
        return Flowable.create(
                emitter -> new TableWatch<>(database, inTransaction, tableNames, callable, emitter).Start(),
                BackpressureStrategy.LATEST);
    }

    /**
     * Runs the callable once per subscription, on the subscribing thread, and signals its result
     * or its exception.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable)
    {
        return Single.create(emitter ->
        {
            final T result;
            try
            {
                result = callable.call();
            }
            catch (Throwable t)
            {
                Exceptions.throwIfFatal(t);
                emitter.tryOnError(t);
                return;
            }
            if (result == null)
            {
                emitter.tryOnError(new NullPointerException("The query returned null"));
                return;
            }
            emitter.onSuccess(result);
        });
    }

    /**
     * One subscription of createFlowable: the invalidation observer, and a drain loop that runs
     * the query and emits. m_nPending counts requested runs; only the thread that raises it from
     * zero schedules the loop, so runs never overlap and the emitter is used by one thread at a
     * time.
     */
    private static final class TableWatch<T>
    {
        private final RoomDatabase m_database;
        private final boolean m_bInTransaction;
        private final Callable<T> m_callable;
        private final FlowableEmitter<T> m_emitter;
        private final InvalidationTracker.Observer m_observer;
        private final AtomicInteger m_nPending = new AtomicInteger();
        private final Object m_lock = new Object();
        // Guarded by m_lock.
        private boolean m_bRegistered = false;
        private boolean m_bCancelled = false;

        TableWatch(RoomDatabase database, boolean bInTransaction, String[] aStrTables,
                   Callable<T> callable, FlowableEmitter<T> emitter)
        {
            m_database = database;
            m_bInTransaction = bInTransaction;
            m_callable = callable;
            m_emitter = emitter;
            m_observer = new InvalidationTracker.Observer(aStrTables)
            {
                @Override
                public void onInvalidated(@NonNull Set<String> tables)
                {
                    RequestRun();
                }
            };
        }

        void Start()
        {
            m_emitter.setCancellable(this::Cancel);
            RequestRun();
        }

        private void RequestRun()
        {
            if (m_nPending.getAndIncrement() == 0)
            {
                Schedulers.io().scheduleDirect(this::Drain);
            }
        }

        private void Drain()
        {
            int nMissed = 1;
            for (;;)
            {
                if (m_emitter.isCancelled())
                {
                    return;
                }
                final T result;
                try
                {
                    // The observer is added before the first query, so no change is missed.
                    if (!Register())
                    {
                        return;
                    }
                    result = m_bInTransaction ? m_database.runInTransaction(m_callable) : m_callable.call();
                }
                catch (Throwable t)
                {
                    Exceptions.throwIfFatal(t);
                    m_emitter.tryOnError(t);
                    return;
                }
                if (result != null && !m_emitter.isCancelled())
                {
                    m_emitter.onNext(result);
                }
                nMissed = m_nPending.addAndGet(-nMissed);
                if (nMissed == 0)
                {
                    return;
                }
            }
        }

        /** Adds the observer once; false when the subscription is already cancelled. */
        private boolean Register()
        {
            synchronized (m_lock)
            {
                if (m_bCancelled)
                {
                    return false;
                }
                if (!m_bRegistered)
                {
                    m_database.getInvalidationTracker().addObserver(m_observer);
                    m_bRegistered = true;
                }
                return true;
            }
        }

        /** Cancellation may come on the main thread, so the tracker is left on an io thread. */
        private void Cancel()
        {
            synchronized (m_lock)
            {
                m_bCancelled = true;
                if (!m_bRegistered)
                {
                    return;
                }
            }
            Schedulers.io().scheduleDirect(this::Unregister);
        }

        private void Unregister()
        {
            synchronized (m_lock)
            {
                if (m_bRegistered)
                {
                    m_database.getInvalidationTracker().removeObserver(m_observer);
                    m_bRegistered = false;
                }
            }
        }
    }
}
