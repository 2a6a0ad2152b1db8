package app.factory;

import app.factory.storage.MaterialsRepository;
import app.materials.detail.DetailedMaterialRepository;
import app.session.UserSessionData;

/**
 * Factory for MaterialDependencies: each get() pulls a value from each of the three providers and
 * builds a new instance, with no caching.
 */
public final class PresenterProvider implements w2.a.a {

    /**
     * The names do not match the types they carry; analyticsProvider supplies UserSessionData, and
     * storageProvider supplies DetailedMaterialRepository.
     */
    public PresenterProvider(w2.a.a<MaterialsRepository> repositoryProvider, w2.a.a<DetailedMaterialRepository> storageProvider, w2.a.a<UserSessionData> analyticsProvider) {
        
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

    public final w2.a.a<DetailedMaterialRepository> storageProvider;
    public final w2.a.a<MaterialsRepository> repositoryProvider;
    public final w2.a.a<UserSessionData> analyticsProvider;
}
