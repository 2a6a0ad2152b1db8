package app.journal.comment.service;

import api.client.SchoolApi;

public final class ScheduleRepositoryFactory implements w2.a.a {
    public final w2.a.a<SchoolApi> provider;

    public ScheduleRepositoryFactory(w2.a.a<SchoolApi> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        // The API client comes from the provider at each call, not at construction.
        return new ServiceHolder(provider.get());
    }
}
