package app.academic;

import api.client.SchoolApi;
import app.session.UserSessionData;
import javax.inject.Provider;

/**
 * Each get creates a new FolderRepository from the current school API and session data providers.
 */
public final class DetailFactory implements Provider {
    public final Provider<SchoolApi> firstProvider;
    public final Provider<UserSessionData> detailProvider;

    public DetailFactory(
            Provider<SchoolApi> firstProvider,
            Provider<UserSessionData> detailProvider) {
        this.firstProvider = firstProvider;
        this.detailProvider = detailProvider;
    }

    @Override
    public Object get() {
        return new FolderRepository(
                firstProvider.get(),
                detailProvider.get()
        );
    }

}
