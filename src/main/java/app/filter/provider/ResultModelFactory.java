package app.filter.provider;

import app.session.UserSessionData;

/**
 * Each get() call builds a new LibraryFilterProvider from whatever the provider returns at that
 * moment.
 */
public final class ResultModelFactory implements javax.inject.Provider {

    public final javax.inject.Provider<UserSessionData> provider;

    public ResultModelFactory(javax.inject.Provider<UserSessionData> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        UserSessionData userSessionData = provider.get();

        return new LibraryFilterProvider(userSessionData);
    }
}
