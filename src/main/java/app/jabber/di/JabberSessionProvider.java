/*
 * Builds a new SessionLifecycleManager on each get(), giving it the QueueHandler that
 * handlerProvider returns at that call.
 */
package app.jabber.di;

import javax.inject.Provider;

import ru.talrilix.school.library.api2.jabber.QueueHandler;

public final class JabberSessionProvider implements Provider {
    public final Provider<QueueHandler> handlerProvider;

    public JabberSessionProvider(Provider<QueueHandler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public Object get() {
        return new SessionLifecycleManager(handlerProvider.get());
    }

}
