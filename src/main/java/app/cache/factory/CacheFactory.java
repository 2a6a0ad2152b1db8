/*
 * Provider that builds a new LessonReportListener on each get, resolving a ReportManager from the
 * injected provider every time.
 */
package app.cache.factory;

public final class CacheFactory implements javax.inject.Provider {

    public final javax.inject.Provider<ReportManager> reportManagerProvider;

    public CacheFactory(javax.inject.Provider<ReportManager> reportManagerProvider) {
        super();
        this.reportManagerProvider = reportManagerProvider;
    }

    @Override
    public Object get() {
        return new LessonReportListener(reportManagerProvider.get());
    }
}
