package app.scheduler;

import java.util.ArrayList;
import java.util.List;

import f.a.a.a.n2.predicate.Predicate2;
import io.reactivex.Flowable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

/**
 * Retries a failing stream while the predicate accepts the error.
 */
public class RetryTransformer implements Function {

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
        // Fixed limit; RetryFunction compares it against the pre-incremented count.
        maxRetries = 10;
        this.predicate = predicate;
    }

    @Override
    public Object apply(Object source) {
        // retryCount lives on this object and is never reset, so one transformer's limit is shared
        // by every stream it is applied to.
        return ((Flowable) source)
                .flatMap(new RetryFunction(this));
    }
}
