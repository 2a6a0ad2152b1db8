/*
 * Creates a JabberChannel on every get() from the current Context and StandUrlProvider. Both
 * dependencies are fetched from their providers at call time, not when this provider is built.
 */
package app.chat.service;

import android.content.Context;

import app.stand.StandUrlProvider;

public final class ChatChannelProvider implements javax.inject.Provider {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<StandUrlProvider> standUrlProvider;

    public ChatChannelProvider(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<StandUrlProvider> standUrlProvider) {
        this.contextProvider = contextProvider;
        this.standUrlProvider = standUrlProvider;
    }

    @Override
    public Object get() {
        return new JabberChannel(contextProvider.get(), standUrlProvider.get());
    }

}
