package app.homework.factory;

import app.session.UserSessionData;
import api.client.SchoolApi;

/**
 * Builds a new HomeworkServices on each get call from the two providers.
 */
public final class HomeworkPresenterFactory implements w2.a.a {

    public final w2.a.a<SchoolApi> dataProvider;
    public final w2.a.a<UserSessionData> helperProvider;

    public HomeworkPresenterFactory(w2.a.a<SchoolApi> dataProvider, w2.a.a<UserSessionData> helperProvider) {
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
