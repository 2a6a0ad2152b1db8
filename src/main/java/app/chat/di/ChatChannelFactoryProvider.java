package app.chat.di;

import app.chat.service.ConnectionConfig;

/**
 * The ConnectionConfig is resolved only when get() runs, so building this provider never touches
 * the config.
 */
public final class ChatChannelFactoryProvider implements w2.a.a {
    public final w2.a.a<ConnectionConfig> configProvider;

    public ChatChannelFactoryProvider(w2.a.a<ConnectionConfig> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // A new AuthStateStoreImpl is created per call from whatever configProvider returns at
        // that moment.
        return new AuthStateStoreImpl(configProvider.get());
    }

}
