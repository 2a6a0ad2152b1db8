package app.factory.network;

import app.book.BookContentProvider;
import app.lesson.modal.ComponentLoadingManager;
import app.storage.TempFolderManager;

/**
 * Produces a new BaseCacheManager per get() call from the temp folder manager, component loading
 * manager and book content provider.
 */
public final class ApiServiceFactory
        implements w2.a.a {

    public final w2.a.a<TempFolderManager> httpInterceptorProvider;

    public final w2.a.a<ComponentLoadingManager> responseParserProvider;

    public final w2.a.a<BookContentProvider> errorHandlerProvider;

    public ApiServiceFactory(
            final w2.a.a<TempFolderManager> httpInterceptorProvider,
            final w2.a.a<ComponentLoadingManager> responseParserProvider,
            final w2.a.a<BookContentProvider> errorHandlerProvider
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
