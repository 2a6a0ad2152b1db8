package app.homework.factory;

import javax.inject.Provider;

import app.session.UserSessionData;
import api.client.SchoolApi;

/**
 * Builds a new HomeworkServices on each get call from the two providers.
 */
public final class HomeworkPresenterFactory implements Provider {

    public final Provider<SchoolApi> dataProvider;
    public final Provider<UserSessionData> helperProvider;

    public HomeworkPresenterFactory(Provider<SchoolApi> dataProvider, Provider<UserSessionData> helperProvider) {
        this.dataProvider = dataProvider;
        this.helperProvider = helperProvider;
    }

    @Override
    public Object get() {
        // Both providers are queried on every call, so each instance gets whatever they supply at
        // that moment.
        return new HomeworkServices(dataProvider.get(), helperProvider.get());
    }

}
