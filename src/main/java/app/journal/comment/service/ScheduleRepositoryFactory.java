/*
 * Creates a fresh ServiceHolder on every get() call from the SchoolApi supplied by the injected
 * provider.
 */
package app.journal.comment.service;

import api.client.SchoolApi;

public final class ScheduleRepositoryFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SchoolApi> provider;

    public ScheduleRepositoryFactory(javax.inject.Provider<SchoolApi> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        return new ServiceHolder(provider.get());
    }
}
