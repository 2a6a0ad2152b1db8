/*
 * Creates a new MaterialsRequestDeps on each get() call, pairing the SchoolApi client with the
 * user session data.
 */
package app.factory.storage.source;

import javax.inject.Provider;

import app.session.UserSessionData;
import api.client.SchoolApi;

public final class MaterialsSourceFactory
        implements Provider {

    public final Provider<SchoolApi> apiProvider;

    public final Provider<UserSessionData> userSessionDataProvider;

    public MaterialsSourceFactory(
            final Provider<SchoolApi> apiProvider,
            final Provider<UserSessionData> userSessionDataProvider
    ) {
        this.apiProvider = apiProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        // The SchoolApi client is passed as the first constructor argument.
        final SchoolApi api = apiProvider.get();
        // Session data is resolved per call, so each MaterialsRequestDeps gets whatever the
        // session provider returns at that moment.
        final UserSessionData userSessionData = userSessionDataProvider.get();

        return new MaterialsRequestDeps(api, userSessionData);
    }
}
