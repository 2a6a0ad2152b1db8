/*
 * Zero-argument function that, when invoked, builds a source for one book. Mode 0 wraps a
 * BookFetchTask over the repository's in-memory cache in a SingleFromCallable, so the read happens
 * only when the Single is subscribed. Mode 1 asks the remote source's API for the book together
 * with its rating. The resolver and id are stored as Object and cast on each call, so id must be a
 * Long.
 */
package unnamed;

import app.cache.memory.MaterialsMemoryCache;
import app.factory.storage.BookFetchTask;
import app.factory.storage.BookResolver;
import app.factory.storage.source.MaterialsRequestDeps;
import io.reactivex.internal.operators.single.SingleFromCallable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

/**
 * Loads a book by id from the local storage or from the API
 */
public final class BookByIdSingleLambda extends Lambda implements Function0 {
    public final int mode;
    public final Object resolver;
    public final Object id;

    public BookByIdSingleLambda(int mode, Object resolver, Object id) {
        super(0);
        this.mode = mode;
        this.resolver = resolver;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        int keyType = this.mode;
        switch (keyType) {
            // Modes other than 0 and 1 throw a NullPointerException through throw null.
            default:
                throw null;

            case 1: {
                MaterialsRequestDeps requestDeps = ((BookResolver) this.resolver).repository.getRemoteSource();
                Long id = (Long) this.id;
                // Unboxing throws NullPointerException if the stored id is null.
                long bookId = id;
                return requestDeps.getApi().getBookWithRating(bookId);
            }

            case 0: {
                MaterialsLocalStorage localStorage = ((BookResolver) this.resolver).repository.getLocalStorage();
                Long id = (Long) this.id;
                long bookId = id;
                MaterialsMemoryCache memory = localStorage.getMemory();
                BookFetchTask fetchTask = new BookFetchTask(memory, bookId, "Book");
                // Building the task and the Single reads nothing yet; the callable runs once per
                // subscription.
                SingleFromCallable single = new SingleFromCallable<>(fetchTask);
                return single;
            }
        }
    }
}
