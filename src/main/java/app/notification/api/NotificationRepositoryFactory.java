package app.notification.api;

import api.client.SchoolApi;

/**
 * Builds an ApiHolder around the SchoolApi from the provider, making a new instance on each get().
 */
public final class NotificationRepositoryFactory implements w2.a.a {
    public final w2.a.a<SchoolApi> configStoreProvider;

    public NotificationRepositoryFactory(w2.a.a<SchoolApi> configStoreProvider) {
        this.configStoreProvider = configStoreProvider;
    }

    @Override
    public Object get() {
        SchoolApi configStore = configStoreProvider.get();
        return new ApiHolder(configStore);
    }
}
