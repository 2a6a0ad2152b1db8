/*
 * Provider that builds a new ComponentLoadingManager from a DownloadManager and a TextBookProvider
 * on every get().
 */
package app.lesson.modal;

import javax.inject.Provider;

import app.download.manager.DownloadManager;
import app.session2.TextBookProvider;

public final class DataProvider implements Provider {
    public final Provider<DownloadManager> dataSourceProvider;
    public final Provider<TextBookProvider> bookProvider;

    public DataProvider(Provider<DownloadManager> dataSourceProvider, Provider<TextBookProvider> bookProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.bookProvider = bookProvider;
    }


    @Override
    public Object get() {
        // Both dependencies are resolved again on each call, in this order, and then passed to the
        // constructor.
        DownloadManager downloadManager = dataSourceProvider.get();
        TextBookProvider textBookProvider = bookProvider.get();
        return new ComponentLoadingManager(downloadManager, textBookProvider);
    }
}
