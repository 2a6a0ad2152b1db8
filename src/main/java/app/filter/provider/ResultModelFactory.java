/*
 * Builds a new LibraryFilterProvider on each get() call, fetching UserSessionData from the
 * injected provider every time, so each result receives whatever session that provider returns
 * then.
 */
package app.filter.provider;

import app.session.UserSessionData;

public final class ResultModelFactory implements javax.inject.Provider {

    public final javax.inject.Provider<UserSessionData> userSessionDataProvider;

    public ResultModelFactory(javax.inject.Provider<UserSessionData> userSessionDataProvider) {
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        UserSessionData userSessionData = userSessionDataProvider.get();

        return new LibraryFilterProvider(userSessionData);
    }
}
