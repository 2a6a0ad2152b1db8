/*
 * Builds an UploadDependencies from a SchoolApi and a UserSessionData, pulling each from its
 * provider once per get() call, and returns it as a raw Object.
 */
package app.attachments.factory;

import api.client.SchoolApi;
import app.session.UserSessionData;

public final class AttachmentViewStateFactory
        implements javax.inject.Provider {

    public final javax.inject.Provider<SchoolApi> schoolApiProvider;
    public final javax.inject.Provider<UserSessionData> userSessionDataProvider;

    public AttachmentViewStateFactory(javax.inject.Provider<SchoolApi> schoolApiProvider, javax.inject.Provider<UserSessionData> userSessionDataProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        // The providers are read here, not in the constructor, so each call uses whatever they
        // supply at that moment.
        final SchoolApi service = schoolApiProvider.get();
        final UserSessionData userSessionData = userSessionDataProvider.get();
        return new UploadDependencies(service, userSessionData);
    }
}
