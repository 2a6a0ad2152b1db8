package app.sharing.folders;

import app.folder.provider.AppSettings;
import app.factory.storage.MaterialsRepository;
import app.session.UserSessionData;
import app.sharing.folders2.SharingDependencies;

public final class FavoritesViewModelFactory implements w2.a.a {
    public final w2.a.a<SharingDependencies> sharingDependenciesProvider;
    public final w2.a.a<AppSettings> appSettingsProvider;
    public final w2.a.a<MaterialsRepository> materialsRepositoryProvider;
    public final w2.a.a<UserSessionData> userSessionDataProvider;

    public FavoritesViewModelFactory(w2.a.a<SharingDependencies> sharingDependenciesProvider,
                                     w2.a.a<AppSettings> appSettingsProvider,
                                     w2.a.a<MaterialsRepository> materialsRepositoryProvider,
                                     w2.a.a<UserSessionData> userSessionDataProvider) {
        this.sharingDependenciesProvider = sharingDependenciesProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.materialsRepositoryProvider = materialsRepositoryProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {

        // Each get() pulls fresh values from all four providers and builds a new
        // MaterialFoldersProvider, so nothing is cached here. The argument order must match the
        // constructor.
        SharingDependencies sharingDependencies = sharingDependenciesProvider.get();
        AppSettings appSettings = appSettingsProvider.get();
        MaterialsRepository materialsRepository = materialsRepositoryProvider.get();
        UserSessionData userSessionData = userSessionDataProvider.get();

        return new MaterialFoldersProvider(
                sharingDependencies,
                appSettings,
                materialsRepository,
                userSessionData
        );
    }
}
