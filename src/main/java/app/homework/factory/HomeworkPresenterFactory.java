/*
 * Supplies a new HomeworkServices on each get call, built from whatever the SchoolApi and
 * UserSessionData providers return at that moment.
 */
package app.homework.factory;

import javax.inject.Provider;

import app.session.UserSessionData;
import api.client.SchoolApi;

public final class HomeworkPresenterFactory implements Provider {

    public final Provider<SchoolApi> apiProvider;
    public final Provider<UserSessionData> userSessionDataProvider;

    public HomeworkPresenterFactory(Provider<SchoolApi> apiProvider, Provider<UserSessionData> userSessionDataProvider) {
        this.apiProvider = apiProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        // Nothing is cached, so two get calls give two separate instances.
        return new HomeworkServices(apiProvider.get(), userSessionDataProvider.get());
    }

}
