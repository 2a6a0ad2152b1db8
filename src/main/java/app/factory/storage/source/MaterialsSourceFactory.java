package app.factory.storage.source;

import app.session.UserSessionData;
import api.client.SchoolApi;

/**
 * Pairs the API client with session data into a new MaterialsRequestDeps on each get() call.
 */
public final class MaterialsSourceFactory
        implements w2.a.a {

    public final w2.a.a<SchoolApi> preferencesProvider;

    public final w2.a.a<UserSessionData> deviceInfoProvider;

    public MaterialsSourceFactory(
            final w2.a.a<SchoolApi> preferencesProvider,
            final w2.a.a<UserSessionData> deviceInfoProvider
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
