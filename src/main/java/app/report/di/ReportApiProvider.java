package app.report.di;

import app.report.ReportRepository;
import javax.inject.Provider;

public final class ReportApiProvider implements Provider {
    public final Provider<ReportRepository> provider;

    public ReportApiProvider(Provider<ReportRepository> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        ReportRepository repository = provider.get();
        // Each call builds a new holder around whatever repository the injected provider returns,
        // so caching, if any, is up to that provider.
        return new ReportRepositoryHolder(repository);
    }
}
