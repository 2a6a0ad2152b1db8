/*
 * Builds a BaseCacheManager from a temp folder manager, a component loading manager and a book
 * content provider. The constructor only stores the three providers. get() resolves each of them
 * once per call and constructs a new BaseCacheManager, so every call returns a distinct object.
 */
package app.factory.network;

import javax.inject.Provider;

import app.book.BookContentProvider;
import app.lesson.modal.ComponentLoadingManager;
import app.storage.TempFolderManager;

public final class ApiServiceFactory
        implements Provider {

    public final Provider<TempFolderManager> tempFolderManagerProvider;

    public final Provider<ComponentLoadingManager> componentLoadingManagerProvider;

    public final Provider<BookContentProvider> bookContentProviderProvider;

    /**
     * The providers are not called here, so constructing the factory creates none of the
     * dependencies.
     */
    public ApiServiceFactory(
            final Provider<TempFolderManager> tempFolderManagerProvider,
            final Provider<ComponentLoadingManager> componentLoadingManagerProvider,
            final Provider<BookContentProvider> bookContentProviderProvider
    ) {
        this.tempFolderManagerProvider = tempFolderManagerProvider;
        this.componentLoadingManagerProvider = componentLoadingManagerProvider;
        this.bookContentProviderProvider = bookContentProviderProvider;
    }

    @Override
    public Object get() {
        // Argument order follows the provider order: TempFolderManager, ComponentLoadingManager,
        // BookContentProvider.
        final TempFolderManager tempFolderManager = tempFolderManagerProvider.get();
        final ComponentLoadingManager componentLoadingManager = componentLoadingManagerProvider.get();
        final BookContentProvider bookContentProvider = bookContentProviderProvider.get();
        // All three providers are resolved before construction, so if any of their get() calls
        // throws, no BaseCacheManager is created.
        return new BaseCacheManager(
                tempFolderManager,
                componentLoadingManager,
                bookContentProvider
        );
    }
}
