package app.factory.storage.local;

import app.cache.memory.MaterialsMemoryCache;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource;

/**
 * Combines the in-memory cache and the cache source into one MaterialsLocalStorage; a new storage
 * object is created on every get() call.
 */
public final class LocalStorageFactory
        implements w2.a.a {

    public final w2.a.a<MaterialsMemoryCache> localSourceProvider;

    public final w2.a.a<MaterialsCacheSource> cacheSourceProvider;

    public LocalStorageFactory(
            final w2.a.a<MaterialsMemoryCache> localSourceProvider,
            final w2.a.a<MaterialsCacheSource> cacheSourceProvider
    ) {
        this.localSourceProvider = localSourceProvider;
        this.cacheSourceProvider = cacheSourceProvider;
    }

    @Override
    public Object get() {
        final MaterialsMemoryCache localSource = localSourceProvider.get();
        final MaterialsCacheSource cacheSource = cacheSourceProvider.get();

        // Order matters: memory cache first, cache source second, matching the
        // MaterialsLocalStorage constructor.
        return new MaterialsLocalStorage(
                localSource,
                cacheSource
        );
    }
}
