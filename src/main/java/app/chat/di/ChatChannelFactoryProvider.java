/*
 * Builds a new AuthStateStoreImpl on each get(), passing it the ConnectionConfig that the injected
 * provider returns at that call rather than at construction.
 */
package app.chat.di;

import app.chat.service.ConnectionConfig;

public final class ChatChannelFactoryProvider implements javax.inject.Provider {
    public final javax.inject.Provider<ConnectionConfig> configProvider;

    public ChatChannelFactoryProvider(javax.inject.Provider<ConnectionConfig> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        return new AuthStateStoreImpl(configProvider.get());
    }

}
