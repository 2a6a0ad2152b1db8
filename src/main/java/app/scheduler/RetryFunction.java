/*
 * Decides, for each error a retried stream emits, whether to retry. It counts the error on the
 * shared RetryTransformer, tells its listeners, and then either emits a value that resubscribes
 * the source or passes the error on.
 */
package app.scheduler;

import java.util.Objects;

import f.a.a.a.n2.predicate.Predicate2;
import io.reactivex.Flowable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

/**
 * Retry function
 */
public final class RetryFunction implements Function {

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
    public final Object apply(Object o) throws Exception {
        RetryTransformer<?> transformer = state;
        Throwable error = (Throwable) o;
        // The count is raised before the check, so with maxRetries 10 the errors counted 1 to 9
        // retry and the tenth fails. Listeners get count plus one, so the first retry is reported
        // as 2. An error the predicate rejects still uses up a count.
        if (++transformer.retryCount < transformer.maxRetries) {
            Predicate2<Throwable> predicate = transformer.predicate;
            if (predicate == null || predicate.test(error)) {
                for (BiConsumer<Integer, Throwable> listener : transformer.observers) {
                    listener.accept(transformer.retryCount + 1, error);
                }
                Boolean retry = Boolean.TRUE;
                Objects.requireNonNull(retry, "item is null");
                return Flowable.just(retry);
            }
        }
        Objects.requireNonNull(error, "throwable is null");
        return Flowable.error(error);
    }
}
