/*
 * Provider that builds a new TextbookUpdateChecker from three providers on every get().
 */
package app.lesson.modal;

import javax.inject.Provider;

import app.book.BookContentProvider;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

public final class ModelFactory implements Provider {

    public final Provider<TextBookProvider> bookProvider;
    /**
     * Despite its name, this field supplies the SchedulerProvider.
     */
    public final Provider<SchedulerProvider> contentProvider;
    /**
     * Despite its name, this field supplies the BookContentProvider.
     */
    public final Provider<BookContentProvider> clientProvider;

    public ModelFactory(Provider<TextBookProvider> bookProvider, Provider<SchedulerProvider> contentProvider, Provider<BookContentProvider> clientProvider) {
        this.bookProvider = bookProvider;
        this.contentProvider = contentProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        TextBookProvider textBookProvider = bookProvider.get();
        SchedulerProvider schedulerProvider = contentProvider.get();
        BookContentProvider bookContentProvider = clientProvider.get();
        // The argument order must match the TextbookUpdateChecker constructor: book, scheduler,
        // content.
        return new TextbookUpdateChecker(textBookProvider, schedulerProvider, bookContentProvider);
    }
}
