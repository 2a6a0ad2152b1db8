/*
 * Wraps the ReportRepository from the injected provider in a new ReportRepositoryHolder on each
 * get call, so each holder shares whatever repository instance that provider hands out.
 */
package app.report.di;

import app.report.ReportRepository;
import javax.inject.Provider;

public final class ReportApiProvider implements Provider {
    public final Provider<ReportRepository> reportRepositoryProvider;

    public ReportApiProvider(Provider<ReportRepository> reportRepositoryProvider) {
        this.reportRepositoryProvider = reportRepositoryProvider;
    }

    @Override
    public Object get() {
        ReportRepository repository = reportRepositoryProvider.get();
        return new ReportRepositoryHolder(repository);
    }
}
