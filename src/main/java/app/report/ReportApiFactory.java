package app.report;

import app.school.report.api.ReportApi;
import javax.inject.Provider;

public final class ReportApiFactory implements Provider {
    public final Provider<ReportApi> provider;

    public ReportApiFactory(Provider<ReportApi> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        ReportApi api = provider.get();
        // A new repository is created on every call, wrapping the api instance supplied by the
        // injected provider.
        return new ReportRepository(api);
    }
}
