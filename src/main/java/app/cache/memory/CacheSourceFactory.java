/*
 * Supplies a new MaterialsCacheSource on each get() call; the nested holder keeps one shared
 * factory instance.
 */
package app.cache.memory;

import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource;

public final class CacheSourceFactory
        implements javax.inject.Provider {

    @Override
    public Object get() {
        return new MaterialsCacheSource();
    }

    public static final class CacheSourceFactoryHolder {
        /**
         * Created once, when the holder class is first initialized.
         */
        public static final CacheSourceFactory instance = new CacheSourceFactory();
    }
}
