/*
 * Builds a new RepositoryHolder on each get() call, around the ServiceHolder fetched from the
 * injected provider.
 */
package app.journal.comment.di;

import app.journal.comment.service.ServiceHolder;

public final class ScheduleInteractorFactory implements javax.inject.Provider {
    public final javax.inject.Provider<ServiceHolder> provider;

    public ScheduleInteractorFactory(javax.inject.Provider<ServiceHolder> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        return new RepositoryHolder(provider.get());
    }
}
