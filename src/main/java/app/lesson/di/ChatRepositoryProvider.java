/*
 * Passes the RxSchedulerProvider obtained from the injected provider straight through on each get
 * call, with no wrapping, construction or caching of its own.
 */
package app.lesson.di;

import app.scheduler.RxSchedulerProvider;
import javax.inject.Provider;

public final class ChatRepositoryProvider implements Provider {
    public final SessionModule module;
    public final Provider<RxSchedulerProvider> provider;

    public ChatRepositoryProvider(SessionModule module, Provider<RxSchedulerProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        RxSchedulerProvider impl = provider.get();
        return impl;
    }
}
