/*
 * Wraps the ReportApi from the injected provider in a new ReportRepository on each get call.
 */
package app.report;

import app.school.report.api.ReportApi;
import javax.inject.Provider;

public final class ReportApiFactory implements Provider {
    public final Provider<ReportApi> reportApiProvider;

    public ReportApiFactory(Provider<ReportApi> reportApiProvider) {
        this.reportApiProvider = reportApiProvider;
    }

    @Override
    public Object get() {
        ReportApi api = reportApiProvider.get();
        return new ReportRepository(api);
    }
}
