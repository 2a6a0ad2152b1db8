package app.login.routing;

import api.client.SchoolApi;

/**
 * The SchoolApi is resolved on each get(), so a new LoginRouter wraps the current API instance.
 */
public final class LoginRouterProvider implements w2.a.a {
    public final w2.a.a<SchoolApi> resourceProvider;

    public LoginRouterProvider(w2.a.a<SchoolApi> resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    @Override
    public Object get() {
        return new LoginRouter(resourceProvider.get());
    }

}
