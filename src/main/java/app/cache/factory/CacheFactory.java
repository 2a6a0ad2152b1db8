package app.cache.factory;

public final class CacheFactory implements w2.a.a {

    public final w2.a.a<ReportManager> configProvider;

    public CacheFactory(w2.a.a<ReportManager> arg2) {
        super();
        this.configProvider = arg2;
    }

    @Override
    public Object get() {
        // Builds a new LessonReportListener on every call, pulling a fresh ReportManager from the
        // wrapped provider each time.
        return new LessonReportListener(configProvider.get());
    }
}
