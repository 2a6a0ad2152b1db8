package app.factory.storage;

import javax.inject.Provider;

import app.session.UserSessionData;
import app.factory.storage.source.MaterialsRequestDeps;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

/**
 * Assembles a MaterialsRepository from local storage, the request dependencies and the session
 * data, creating a new repository per get() call.
 */
public final class MaterialsRepositoryFactory
        implements Provider {

    public final Provider<MaterialsLocalStorage> storageProvider;

    public final Provider<MaterialsRequestDeps> materialsSourceProvider;

    /**
     * The same session provider type is also consumed by MaterialsSourceFactory, so both the
     * repository and its request dependencies can see session data.
     */
    public final Provider<UserSessionData> deviceInfoProvider;

    public MaterialsRepositoryFactory(
            final Provider<MaterialsLocalStorage> storageProvider,
            final Provider<MaterialsRequestDeps> materialsSourceProvider,
            final Provider<UserSessionData> deviceInfoProvider
    ) {
        this.storageProvider = storageProvider;
        this.materialsSourceProvider = materialsSourceProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    @Override
    public Object get() {
        // Argument order must match the MaterialsRepository constructor: local storage, request
        // dependencies, session data.
        final MaterialsLocalStorage localSource = storageProvider.get();
        final MaterialsRequestDeps materialsSource = materialsSourceProvider.get();
        final UserSessionData deviceInfo = deviceInfoProvider.get();

        return new MaterialsRepository(
                localSource,
                materialsSource,
                deviceInfo
        );
    }
}
