package app.attachments.factory;

import api.client.SchoolApi;
import app.session.UserSessionData;

/**
 * Provider that builds UploadDependencies from the two injected providers.
 */
public final class AttachmentViewStateFactory
        implements javax.inject.Provider {

    public final javax.inject.Provider<SchoolApi> repository;
    public final javax.inject.Provider<UserSessionData> interactor;

    public AttachmentViewStateFactory(javax.inject.Provider<SchoolApi> repository, javax.inject.Provider<UserSessionData> interactor) {
        this.repository = repository;
        this.interactor = interactor;
    }

    @Override
    public Object get() {
        final SchoolApi service = repository.get();
        final UserSessionData userSessionData = interactor.get();
        return new UploadDependencies(service, userSessionData);
    }
}
