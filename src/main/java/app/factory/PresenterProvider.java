/*
 * Builds a MaterialDependencies from a MaterialsRepository, a DetailedMaterialRepository and
 * UserSessionData, each taken from its own injected provider when get runs. The constructor only
 * stores the three providers and resolves nothing.
 */
package app.factory;

import javax.inject.Provider;

import app.factory.storage.MaterialsRepository;
import app.materials.detail.DetailedMaterialRepository;
import app.session.UserSessionData;

public final class PresenterProvider implements Provider {

    public PresenterProvider(Provider<MaterialsRepository> repositoryProvider, Provider<DetailedMaterialRepository> detailedMaterialRepositoryProvider, Provider<UserSessionData> userSessionDataProvider) {
        
        this.repositoryProvider = repositoryProvider;
        this.detailedMaterialRepositoryProvider = detailedMaterialRepositoryProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }
    
    @Override
    public Object get() {
        // Every call asks each provider again and returns a new MaterialDependencies, so whether
        // the parts are shared between results depends on those providers. The raw Provider type
        // makes get return Object, so callers cast.
        MaterialsRepository materialsRepository = repositoryProvider.get();
        DetailedMaterialRepository detailedMaterialRepository = detailedMaterialRepositoryProvider.get();
        UserSessionData userSessionData = userSessionDataProvider.get();
        return new MaterialDependencies(materialsRepository, detailedMaterialRepository, userSessionData);
    }

    public final Provider<DetailedMaterialRepository> detailedMaterialRepositoryProvider;
    public final Provider<MaterialsRepository> repositoryProvider;
    public final Provider<UserSessionData> userSessionDataProvider;
}
