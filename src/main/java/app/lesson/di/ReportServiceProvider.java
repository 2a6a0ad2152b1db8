/*
 * Passes the NotificationInfoMapper obtained from the injected provider straight through on each
 * get call, with no wrapping, construction or caching of its own.
 */
package app.lesson.di;

import app.lesson.modal.NotificationInfoMapper;
import javax.inject.Provider;

public final class ReportServiceProvider implements Provider {
    public final SessionModule module;
    public final Provider<NotificationInfoMapper> provider;

    public ReportServiceProvider(SessionModule module, Provider<NotificationInfoMapper> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        NotificationInfoMapper impl = provider.get();
        return impl;
    }
}
