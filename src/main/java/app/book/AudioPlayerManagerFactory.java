package app.book;

import app.storage.TempFolderManager;

/**
 * Builds a new AudioPlayerManager on each get() call, using the current data source.
 */
public final class AudioPlayerManagerFactory implements w2.a.a {
    public final w2.a.a<TempFolderManager> dataSourceProvider;

    @Override
    public Object get() {
        // The provider is queried at call time, not when the factory is constructed.
        TempFolderManager dataSource = this.dataSourceProvider.get();
        return new AudioPlayerManager(dataSource);
    }

    public AudioPlayerManagerFactory(w2.a.a<TempFolderManager> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }
}
