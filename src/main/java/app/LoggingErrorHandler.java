/*
 * Stateless RxJava error consumer; the single shared INSTANCE serves every subscription that
 * passes it.
 */
package app;

import io.reactivex.functions.Consumer;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Logs an error of the reader's full-text search.
 */
public final class LoggingErrorHandler implements Consumer<Throwable> {
    public static final LoggingErrorHandler INSTANCE = new LoggingErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        // Every failure logs the same message; only the throwable differs.
        Tags.e("Ошибка полнотекстового поиска", throwable, "CONTENT_ACTIVITY");
    }
}
