/*
 * Creates a LoginRouter for each get() call, passing the SchoolApi that schoolApiProvider supplies
 * when get() runs.
 */
package app.login.routing;

import javax.inject.Provider;

import api.client.SchoolApi;

public final class LoginRouterProvider implements Provider {
    public final Provider<SchoolApi> schoolApiProvider;

    public LoginRouterProvider(Provider<SchoolApi> schoolApiProvider) {
        this.schoolApiProvider = schoolApiProvider;
    }

    @Override
    public Object get() {
        return new LoginRouter(schoolApiProvider.get());
    }

}
