/*
 * Implements a javax.inject Provider that builds a new FolderRepository on every get() call. A
 * SchoolApi and a UserSessionData are fetched from the two stored providers at that moment, not
 * when the factory is constructed.
 */
package app.academic;

import api.client.SchoolApi;
import app.session.UserSessionData;
import javax.inject.Provider;

public final class DetailFactory implements Provider {
    public final Provider<SchoolApi> schoolApiProvider;
    public final Provider<UserSessionData> userSessionDataProvider;

    public DetailFactory(
            Provider<SchoolApi> schoolApiProvider,
            Provider<UserSessionData> userSessionDataProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        return new FolderRepository(
                schoolApiProvider.get(),
                userSessionDataProvider.get()
        );
    }

}
