package app.sharing.folders2;

import app.academic.FolderRepository;
import api.client.SchoolApi;

public final class FavoritesPresenterFactory implements w2.a.a {
    public final w2.a.a<SchoolApi> schoolApiProvider;
    public final w2.a.a<FolderRepository> folderRepositoryProvider;

    public FavoritesPresenterFactory(w2.a.a<SchoolApi> schoolApiProvider,
                                     w2.a.a<FolderRepository> folderRepositoryProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.folderRepositoryProvider = folderRepositoryProvider;
    }

    @Override
    public Object get() {

        // Builds a new SharingDependencies from the current SchoolApi and FolderRepository on
        // every call; argument order must match the constructor.
        SchoolApi schoolApi = schoolApiProvider.get();
        FolderRepository folderRepository = folderRepositoryProvider.get();

        return new SharingDependencies(
                schoolApi,
                folderRepository
        );
    }
}
