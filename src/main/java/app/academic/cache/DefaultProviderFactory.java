package app.academic.cache;

/**
 * Each get call returns a fresh StudentProfileCache; the holder only shares the factory itself.
 */
public final class DefaultProviderFactory implements w2.a.a {

    public static final class SingletonHolder {
        public static final DefaultProviderFactory INSTANCE = new DefaultProviderFactory();
    }

    @Override
    public Object get() {
        return new StudentProfileCache();
    }
}
