package app.journal.comment.di;

import app.journal.comment.service.ServiceHolder;

public final class ScheduleInteractorFactory implements w2.a.a {
    public final w2.a.a<ServiceHolder> provider;

    public ScheduleInteractorFactory(w2.a.a<ServiceHolder> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        // A new holder is built on every call around the service the provider returns then.
        return new RepositoryHolder(provider.get());
    }
}
