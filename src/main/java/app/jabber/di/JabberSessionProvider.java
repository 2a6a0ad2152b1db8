package app.jabber.di;

import ru.talrilix.school.library.api2.jabber.QueueHandler;

/**
 * The QueueHandler is resolved lazily on each get(), not when this provider is built.
 */
public final class JabberSessionProvider implements w2.a.a {
    public final w2.a.a<QueueHandler> handlerProvider;

    public JabberSessionProvider(w2.a.a<QueueHandler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public Object get() {
        // Each call asks handlerProvider again, so the handler's scoping decides whether sessions
        // share it.
        return new SessionLifecycleManager(handlerProvider.get());
    }

}
