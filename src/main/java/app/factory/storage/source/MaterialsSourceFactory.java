package app.factory.storage.source;

import javax.inject.Provider;

import app.session.UserSessionData;
import api.client.SchoolApi;

/**
 * Pairs the API client with session data into a new MaterialsRequestDeps on each get() call.
 */
public final class MaterialsSourceFactory
        implements Provider {

    public final Provider<SchoolApi> preferencesProvider;

    public final Provider<UserSessionData> deviceInfoProvider;

    public MaterialsSourceFactory(
            final Provider<SchoolApi> preferencesProvider,
            final Provider<UserSessionData> deviceInfoProvider
    ) {
        this.preferencesProvider = preferencesProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    @Override
    public Object get() {
        // Despite the provider's name, this value is the SchoolApi client and is passed as the
        // first constructor argument.
        final SchoolApi preferences = preferencesProvider.get();
        final UserSessionData deviceInfo = deviceInfoProvider.get();

        return new MaterialsRequestDeps(preferences, deviceInfo);
    }
}
