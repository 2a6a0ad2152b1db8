/*
 * Combines an in-memory cache and a cache source into a new MaterialsLocalStorage on each get()
 * call. The memory cache is resolved before the cache source, and both are passed to the
 * constructor in that order.
 */
package app.factory.storage.local;

import javax.inject.Provider;

import app.cache.memory.MaterialsMemoryCache;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource;

public final class LocalStorageFactory
        implements Provider {

    public final Provider<MaterialsMemoryCache> memoryCacheProvider;

    public final Provider<MaterialsCacheSource> cacheSourceProvider;

    public LocalStorageFactory(
            final Provider<MaterialsMemoryCache> memoryCacheProvider,
            final Provider<MaterialsCacheSource> cacheSourceProvider
    ) {
        this.memoryCacheProvider = memoryCacheProvider;
        this.cacheSourceProvider = cacheSourceProvider;
    }

    @Override
    public Object get() {
        // This is the same MaterialsMemoryCache type that LocalSourceFactory supplies; the cache
        // source type matches what CacheSourceFactory returns.
        final MaterialsMemoryCache memoryCache = memoryCacheProvider.get();
        final MaterialsCacheSource cacheSource = cacheSourceProvider.get();

        return new MaterialsLocalStorage(
                memoryCache,
                cacheSource
        );
    }
}
