/*
 * Provider that returns a new ReportSender on each get; Holder lazily keeps one shared instance of
 * this provider.
 */
package app.cache.provider;

public final class SingletonProvider implements javax.inject.Provider {

    public static final class Holder {
        public static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    @Override
    public Object get() {
        return new ReportSender();
    }
}
