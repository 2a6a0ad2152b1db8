/*
 * Supplies a new MaterialsMemoryCache, a type from this same package, on each get() call; the
 * nested holder exposes one shared factory instance.
 */
package app.cache.memory;

public final class LocalSourceFactory
        implements javax.inject.Provider {

    @Override
    public Object get() {
        return new MaterialsMemoryCache();
    }

    public static final class LocalSourceFactoryHolder {
        public static final LocalSourceFactory instance = new LocalSourceFactory();
    }
}
