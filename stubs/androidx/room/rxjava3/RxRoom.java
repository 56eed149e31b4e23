// Stand-in for Room's RxJava 3 support (stubs/, see README): the Flowable and the Single that the
// committed DAO classes return.
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public final class RxRoom
{
    /**
     * Emits the query's result when subscribed, and again each time one of the tables changes,
     * until cancelled.
     */
    public static <T> Flowable<T> createFlowable(RoomDatabase database, boolean inTransaction,
                                                 String[] tableNames, Callable<T> callable)
    {
        return Flowable.create(emitter ->
        {
            FlowableEmitter<T> serialEmitter = emitter.serialize();
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames)
            {
                @Override
                public void onInvalidated(@NonNull Set<String> tables)
                {
                    Emit(serialEmitter, database, inTransaction, callable);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            // A cancel may come on the main thread, where the database is not to be used.
            serialEmitter.setCancellable(() -> Schedulers.io().scheduleDirect(() ->
                    database.getInvalidationTracker().removeObserver(observer)));
            Emit(serialEmitter, database, inTransaction, callable);
        }, BackpressureStrategy.LATEST);
    }

    private static <T> void Emit(FlowableEmitter<T> emitter, RoomDatabase database, boolean inTransaction, Callable<T> callable)
    {
        if (emitter.isCancelled())
        {
            return;
        }
        try
        {
            emitter.onNext(inTransaction ? database.runInTransaction(callable) : callable.call());
        }
        catch (Exception e)
        {
            emitter.tryOnError(e);
        }
    }

    public static <T> Single<T> createSingle(Callable<? extends T> callable)
    {
        return Single.fromCallable(callable);
    }
}
