package app.lesson.modal;

import app.download.manager.DownloadManager;
import app.session2.TextBookProvider;

public final class DataProvider implements w2.a.a {
    public final w2.a.a<DownloadManager> dataSourceProvider;
    public final w2.a.a<TextBookProvider> bookProvider;

    public DataProvider(w2.a.a<DownloadManager> dataSourceProvider, w2.a.a<TextBookProvider> bookProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.bookProvider = bookProvider;
    }


    @Override
    public Object get() {
        // A new ComponentLoadingManager is built from freshly resolved dependencies on every call.
        DownloadManager downloadManager = dataSourceProvider.get();
        TextBookProvider textBookProvider = bookProvider.get();
        return new ComponentLoadingManager(downloadManager, textBookProvider);
    }
}
