/*
 * Returns a new AcademicYearCache on every get() call, through the one factory instance held in
 * SingletonHolder.
 */
package app.academic.cache;

import javax.inject.Provider;

public final class ScopedProviderFactory implements Provider {

    public static final class SingletonHolder {
        public static final ScopedProviderFactory INSTANCE = new ScopedProviderFactory();
    }

    @Override
    public Object get() {
        return new AcademicYearCache();
    }
}
