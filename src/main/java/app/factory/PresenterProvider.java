package app.factory;

import javax.inject.Provider;

import app.factory.storage.MaterialsRepository;
import app.materials.detail.DetailedMaterialRepository;
import app.session.UserSessionData;

/**
 * Factory for MaterialDependencies: each get() pulls a value from each of the three providers and
 * builds a new instance, with no caching.
 */
public final class PresenterProvider implements Provider {

    /**
     * The names do not match the types they carry; analyticsProvider supplies UserSessionData, and
     * storageProvider supplies DetailedMaterialRepository.
     */
    public PresenterProvider(Provider<MaterialsRepository> repositoryProvider, Provider<DetailedMaterialRepository> storageProvider, Provider<UserSessionData> analyticsProvider) {
        
        this.repositoryProvider = repositoryProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
    }
    
    @Override
    public Object get() {
        // Providers are read in this order on every call.
        MaterialsRepository materialsRepository = repositoryProvider.get();
        DetailedMaterialRepository detailedMaterialRepository = storageProvider.get();
        UserSessionData userSessionData = analyticsProvider.get();
        return new MaterialDependencies(materialsRepository, detailedMaterialRepository, userSessionData);
    }

    public final Provider<DetailedMaterialRepository> storageProvider;
    public final Provider<MaterialsRepository> repositoryProvider;
    public final Provider<UserSessionData> analyticsProvider;
}
