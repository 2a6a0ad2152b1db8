package app.chat.service;

import android.content.Context;

import app.stand.StandUrlProvider;

/**
 * Both the Context and the StandUrlProvider are resolved lazily, on each get() call.
 */
public final class ChatChannelProvider implements w2.a.a {
    public final w2.a.a<Context> contextProvider;
    public final w2.a.a<StandUrlProvider> preferencesProvider;

    public ChatChannelProvider(w2.a.a<Context> contextProvider, w2.a.a<StandUrlProvider> preferencesProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        // The argument order must match the JabberChannel constructor, with the context first and
        // the URL provider second.
        return new JabberChannel(contextProvider.get(), preferencesProvider.get());
    }

}
