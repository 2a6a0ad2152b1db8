package app.notification.api;

import javax.inject.Provider;

import api.client.SchoolApi;

/**
 * Builds an ApiHolder around the SchoolApi from the provider, making a new instance on each get().
 */
public final class NotificationRepositoryFactory implements Provider {
    public final Provider<SchoolApi> configStoreProvider;

    public NotificationRepositoryFactory(Provider<SchoolApi> configStoreProvider) {
        this.configStoreProvider = configStoreProvider;
    }

    @Override
    public Object get() {
        SchoolApi configStore = configStoreProvider.get();
        return new ApiHolder(configStore);
    }
}
