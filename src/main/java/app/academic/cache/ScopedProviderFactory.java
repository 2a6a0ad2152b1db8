package app.academic.cache;

/**
 * Each get call builds a new AcademicYearCache, so callers never share an instance.
 */
public final class ScopedProviderFactory implements w2.a.a {

    public static final class SingletonHolder {
        public static final ScopedProviderFactory INSTANCE = new ScopedProviderFactory();
    }

    @Override
    public Object get() {
        return new AcademicYearCache();
    }
}
