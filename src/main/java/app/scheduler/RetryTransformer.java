/*
 * Wraps Single, Flowable, Observable and Completable streams so that failures are resubscribed
 * while the predicate accepts the error. Each wrapper hands this object to retryWhen as the
 * handler. The handler routes every error through RetryFunction, which updates retryCount and
 * notifies observers. Nothing here resets retryCount, so one instance shares a single retry budget
 * across all streams it is applied to.
 */
package app.scheduler;

import java.util.ArrayList;
import java.util.List;

import f.a.a.a.n2.predicate.Predicate2;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

/**
 * Retries a failing stream while the predicate accepts the error.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RetryTransformer<T> implements Function, SingleTransformer<T, T>, FlowableTransformer<T, T>,
        ObservableTransformer<T, T>, CompletableTransformer {

    /**
     * List of subscribers
     */
    public final List<BiConsumer<Integer, Throwable>> observers = new ArrayList<>();

    /**
     * Current retry count
     */
    public int retryCount = 0;

    /**
     * Max retry
     */
    public final int maxRetries;

    /**
     * Predicate for error
     */
    public final Predicate2<Throwable> predicate;

    /**
     * Constructor
     *
     * @param predicate Predicate for error
     */
    public RetryTransformer(Predicate2<Throwable> predicate) {
        // The limit is fixed, so each instance allows at most nine resubscriptions: the tenth
        // counted error ends the stream.
        maxRetries = 10;
        this.predicate = predicate;
    }

    // retryWhen calls this with the Flowable of errors. Mapping each error to either a one-item
    // Flowable or an error Flowable makes the source resubscribe or terminate.
    @Override
    public Object apply(Object source) {
        return ((Flowable) source)
                .flatMap(new RetryFunction(this));
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream.retryWhen(this);
    }

    @Override
    public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
        return upstream.retryWhen(this);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Observable.retryWhen would pass an Observable of errors, which the Flowable cast in the
        // handler would reject. The stream is therefore converted to a buffered Flowable, retried
        // there, and converted back.
        return upstream.toFlowable(BackpressureStrategy.BUFFER).retryWhen(this).toObservable();
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.retryWhen(this);
    }
}
