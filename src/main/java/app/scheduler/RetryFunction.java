package app.scheduler;

import java.util.Objects;

import f.a.a.a.n2.predicate.Predicate2;
import v2.a.r.b;
import v2.a.r.g;
import v2.a.s.e.b.l;

/**
 * Retry function
 */
public final class RetryFunction implements g {

    /**
     * State
     */
    public final RetryTransformer state;

    /**
     * Constructor
     *
     * @param retryTransformer state
     */
    public RetryFunction(RetryTransformer retryTransformer) {
        this.state = retryTransformer;
    }

    @Override
    public final Object apply(Object o) {
        RetryTransformer transformer = state;
        Throwable error = (Throwable) o;
        // The counter is incremented before the comparison, so with maxRetries 10 at most nine
        // errors lead to a retry; the tenth is passed on.
        if (++transformer.retryCount < transformer.maxRetries) {
            Predicate2<Throwable> predicate = transformer.predicate;
            // A null predicate accepts every error.
            if (predicate == null || predicate.test(error)) {
                for (b<Integer, Throwable> listener : transformer.observers) {
                    // Observers receive the next attempt number, one above the updated count: the
                    // first failure reports 2.
                    listener.a(transformer.retryCount + 1, error);
                }
                Boolean retry = Boolean.TRUE;
                int bufferSize = v2.a.d.h;
                Objects.requireNonNull(retry, "item is null");
                // Emitting an item signals the retry operator to resubscribe.
                return new l<>(retry);
            }
        }
        int bufferSize = v2.a.d.h;
        Objects.requireNonNull(error, "throwable is null");
        v2.a.s.b.a.h errorSupplier = new v2.a.s.b.a.h<>(error);
        // Passing the error on downstream ends the retries.
        return new v2.a.s.e.b.d<>(errorSupplier);
    }
}
