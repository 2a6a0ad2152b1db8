/*
 * Provider that creates a new ApiHolder around the SchoolApi obtained from its injected provider
 * on every get() call.
 */
package app.notification.api;

import javax.inject.Provider;

import api.client.SchoolApi;

public final class NotificationRepositoryFactory implements Provider {
    public final Provider<SchoolApi> apiProvider;

    public NotificationRepositoryFactory(Provider<SchoolApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public Object get() {
        SchoolApi api = apiProvider.get();
        return new ApiHolder(api);
    }
}
