/*
 * Creates a new SharingDependencies from a SchoolApi and a FolderRepository, each taken from its
 * injected provider on every get call; as a raw Provider, get returns Object.
 */
package app.sharing.folders2;

import app.academic.FolderRepository;
import api.client.SchoolApi;

public final class FavoritesPresenterFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SchoolApi> schoolApiProvider;
    public final javax.inject.Provider<FolderRepository> folderRepositoryProvider;

    public FavoritesPresenterFactory(javax.inject.Provider<SchoolApi> schoolApiProvider,
                                     javax.inject.Provider<FolderRepository> folderRepositoryProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.folderRepositoryProvider = folderRepositoryProvider;
    }

    @Override
    public Object get() {

        // Both providers are queried on each call, so the result holds whatever each provider
        // returns at that time.
        SchoolApi schoolApi = schoolApiProvider.get();
        FolderRepository folderRepository = folderRepositoryProvider.get();

        return new SharingDependencies(
                schoolApi,
                folderRepository
        );
    }
}
