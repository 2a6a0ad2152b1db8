package app.filter.provider;

import app.session.UserSessionData;

/**
 * Each get() call builds a new LibraryFilterProvider from whatever the provider returns at that
 * moment.
 */
public final class ResultModelFactory implements w2.a.a {

    public final w2.a.a<UserSessionData> provider;

    public ResultModelFactory(w2.a.a<UserSessionData> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        UserSessionData userSessionData = provider.get();

        return new LibraryFilterProvider(userSessionData);
    }
}
