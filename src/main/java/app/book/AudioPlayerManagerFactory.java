/*
 * Provider that builds a new AudioPlayerManager on each get, taking its TempFolderManager from the
 * injected provider at call time rather than at construction.
 */
package app.book;

import app.storage.TempFolderManager;

public final class AudioPlayerManagerFactory implements javax.inject.Provider {
    public final javax.inject.Provider<TempFolderManager> dataSourceProvider;

    @Override
    public Object get() {
        TempFolderManager dataSource = this.dataSourceProvider.get();
        return new AudioPlayerManager(dataSource);
    }

    public AudioPlayerManagerFactory(javax.inject.Provider<TempFolderManager> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }
}
