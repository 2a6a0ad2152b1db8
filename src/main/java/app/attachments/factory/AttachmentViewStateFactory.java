package app.attachments.factory;

import api.client.SchoolApi;
import app.session.UserSessionData;

/**
 * Provider that builds UploadDependencies from the two injected providers.
 */
public final class AttachmentViewStateFactory
        implements w2.a.a {

    public final w2.a.a<SchoolApi> repository;
    public final w2.a.a<UserSessionData> interactor;

    public AttachmentViewStateFactory(w2.a.a<SchoolApi> repository, w2.a.a<UserSessionData> interactor) {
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
