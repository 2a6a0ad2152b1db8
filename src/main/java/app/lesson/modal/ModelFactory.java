package app.lesson.modal;

import app.book.BookContentProvider;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

public final class ModelFactory implements w2.a.a {

    public final w2.a.a<TextBookProvider> bookProvider;
    public final w2.a.a<SchedulerProvider> contentProvider;
    public final w2.a.a<BookContentProvider> clientProvider;

    public ModelFactory(w2.a.a<TextBookProvider> bookProvider, w2.a.a<SchedulerProvider> contentProvider, w2.a.a<BookContentProvider> clientProvider) {
        this.bookProvider = bookProvider;
        this.contentProvider = contentProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        // The three dependencies are resolved in this order on every call, and a new ModelHolder
        // is built each time.
        TextBookProvider textBookProvider = bookProvider.get();
        SchedulerProvider schedulerProvider = contentProvider.get();
        BookContentProvider bookContentProvider = clientProvider.get();
        return new ModelHolder(textBookProvider, schedulerProvider, bookContentProvider);
    }
}
