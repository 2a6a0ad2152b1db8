/*
 * Assembles a MaterialsRepository from local storage, a MaterialsRequestDeps value and the user
 * session data. Each get() call resolves the three providers once, in that order, and returns a
 * new repository built from them. No state is kept between calls beyond the providers.
 */
package app.factory.storage;

import javax.inject.Provider;

import app.session.UserSessionData;
import app.factory.storage.source.MaterialsRequestDeps;
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage;

public final class MaterialsRepositoryFactory
        implements Provider {

    public final Provider<MaterialsLocalStorage> localStorageProvider;

    public final Provider<MaterialsRequestDeps> requestDepsProvider;

    public final Provider<UserSessionData> userSessionDataProvider;

    public MaterialsRepositoryFactory(
            final Provider<MaterialsLocalStorage> localStorageProvider,
            final Provider<MaterialsRequestDeps> requestDepsProvider,
            final Provider<UserSessionData> userSessionDataProvider
    ) {
        this.localStorageProvider = localStorageProvider;
        this.requestDepsProvider = requestDepsProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        final MaterialsLocalStorage localStorage = localStorageProvider.get();
        // This is the MaterialsRequestDeps object, the same type that MaterialsSourceFactory
        // produces.
        final MaterialsRequestDeps remoteSource = requestDepsProvider.get();
        final UserSessionData userSessionData = userSessionDataProvider.get();

        // Constructor arguments are positional: storage, request deps, session.
        return new MaterialsRepository(
                localStorage,
                remoteSource,
                userSessionData
        );
    }
}
