package app.factory.network;

import javax.inject.Provider;

import app.book.BookContentProvider;
import app.lesson.modal.ComponentLoadingManager;
import app.storage.TempFolderManager;

/**
 * Produces a new BaseCacheManager per get() call from the temp folder manager, component loading
 * manager and book content provider.
 */
public final class ApiServiceFactory
        implements Provider {

    public final Provider<TempFolderManager> httpInterceptorProvider;

    public final Provider<ComponentLoadingManager> responseParserProvider;

    public final Provider<BookContentProvider> errorHandlerProvider;

    public ApiServiceFactory(
            final Provider<TempFolderManager> httpInterceptorProvider,
            final Provider<ComponentLoadingManager> responseParserProvider,
            final Provider<BookContentProvider> errorHandlerProvider
    ) {
        this.httpInterceptorProvider = httpInterceptorProvider;
        this.responseParserProvider = responseParserProvider;
        this.errorHandlerProvider = errorHandlerProvider;
    }

    @Override
    public Object get() {
        // Field names do not describe the provided types; argument order follows the provider
        // order: TempFolderManager, ComponentLoadingManager, BookContentProvider.
        final TempFolderManager interceptor = httpInterceptorProvider.get();
        final ComponentLoadingManager parser = responseParserProvider.get();
        final BookContentProvider errorCallAdapterFactory = errorHandlerProvider.get();
        return new BaseCacheManager(
                interceptor,
                parser,
                errorCallAdapterFactory
        );
    }
}
