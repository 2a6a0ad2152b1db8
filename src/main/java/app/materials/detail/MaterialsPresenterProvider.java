/*
 * Supplies a new DetailedMaterialRepository on each get call. It is built from local storage,
 * request dependencies, a cache manager and a scheduler provider, each obtained from its injected
 * provider at that moment. The constructor only stores the four providers, so nothing is created
 * until get runs.
 */
package app.materials.detail;

import app.factory.network.BaseCacheManager;
import app.factory.storage.source.MaterialsRequestDeps;
import app.scheduler.SchedulerProvider;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

public final class MaterialsPresenterProvider implements javax.inject.Provider {

    /**
     * serviceProvider supplies the SchedulerProvider.
     */
    public MaterialsPresenterProvider(javax.inject.Provider<MaterialsLocalStorage> storageProvider, javax.inject.Provider<MaterialsRequestDeps> materialsRequestDepsProvider, javax.inject.Provider<BaseCacheManager> baseCacheManagerProvider,
            javax.inject.Provider<SchedulerProvider> serviceProvider) {
        
        this.storageProvider = storageProvider;
        this.materialsRequestDepsProvider = materialsRequestDepsProvider;
        this.baseCacheManagerProvider = baseCacheManagerProvider;
        this.serviceProvider = serviceProvider;
    }
    
    @Override
    public Object get() {
        // The four values are resolved here and passed positionally to the
        // DetailedMaterialRepository constructor, so the argument order must match that
        // constructor if it changes.
        MaterialsLocalStorage materialsLocalStorage = storageProvider.get();
        MaterialsRequestDeps materialsRequestDeps = materialsRequestDepsProvider.get();
        BaseCacheManager cacheManager = baseCacheManagerProvider.get();
        SchedulerProvider schedulerProvider = serviceProvider.get();
        // A new repository is built on every call; results are shared only if the injected
        // providers themselves return shared parts.
        return new DetailedMaterialRepository(materialsLocalStorage, materialsRequestDeps, cacheManager, schedulerProvider);
    }

    /**
     * The fields are kept as providers rather than resolved values so that each get resolves its
     * parts again.
     */
    public final javax.inject.Provider<SchedulerProvider> serviceProvider;
    public final javax.inject.Provider<MaterialsLocalStorage> storageProvider;
    public final javax.inject.Provider<MaterialsRequestDeps> materialsRequestDepsProvider;
    public final javax.inject.Provider<BaseCacheManager> baseCacheManagerProvider;
}
