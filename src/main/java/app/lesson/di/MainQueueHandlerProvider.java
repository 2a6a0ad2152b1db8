/*
 * Passes the MainQueueHandler obtained from the injected provider straight through on each get
 * call, with no wrapping, construction or caching of its own.
 */
package app.lesson.di;

import ru.talrilix.school.library.api2.jabber.MainQueueHandler;
import javax.inject.Provider;

public final class MainQueueHandlerProvider implements Provider {
    public final SessionModule module;
    public final Provider<MainQueueHandler> provider;

    public MainQueueHandlerProvider(SessionModule module, Provider<MainQueueHandler> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        MainQueueHandler impl = provider.get();
        return impl;
    }
}
