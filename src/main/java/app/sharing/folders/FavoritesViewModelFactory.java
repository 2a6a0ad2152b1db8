/*
 * Builds a new MaterialFoldersProvider each time get is called, from one value taken from each of
 * four injected providers. The SharingDependencies it uses can come from
 * FavoritesPresenterFactory. The Provider is raw, so get returns Object and callers must cast the
 * result.
 */
package app.sharing.folders;

import app.folder.provider.SelectFolderInteractor;
import app.factory.storage.MaterialsRepository;
import app.session.UserSessionData;
import app.sharing.folders2.SharingDependencies;

public final class FavoritesViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SharingDependencies> sharingDependenciesProvider;
    public final javax.inject.Provider<SelectFolderInteractor> selectFolderInteractorProvider;
    public final javax.inject.Provider<MaterialsRepository> materialsRepositoryProvider;
    public final javax.inject.Provider<UserSessionData> userSessionDataProvider;

    public FavoritesViewModelFactory(javax.inject.Provider<SharingDependencies> sharingDependenciesProvider,
                                     javax.inject.Provider<SelectFolderInteractor> selectFolderInteractorProvider,
                                     javax.inject.Provider<MaterialsRepository> materialsRepositoryProvider,
                                     javax.inject.Provider<UserSessionData> userSessionDataProvider) {
        this.sharingDependenciesProvider = sharingDependenciesProvider;
        this.selectFolderInteractorProvider = selectFolderInteractorProvider;
        this.materialsRepositoryProvider = materialsRepositoryProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {

        // Each provider is queried once per get, in this order. Whether the values are new or
        // shared depends on how each provider is bound.
        SharingDependencies sharingDependencies = sharingDependenciesProvider.get();
        // The SelectFolderInteractor is held in a variable named appSettings and is passed as the
        // second argument.
        SelectFolderInteractor appSettings = selectFolderInteractorProvider.get();
        MaterialsRepository materialsRepository = materialsRepositoryProvider.get();
        UserSessionData userSessionData = userSessionDataProvider.get();

        // The arguments are passed in the same order as the constructor's parameters.
        return new MaterialFoldersProvider(
                sharingDependencies,
                appSettings,
                materialsRepository,
                userSessionData
        );
    }
}
