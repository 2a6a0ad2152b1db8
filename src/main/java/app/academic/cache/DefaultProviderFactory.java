/*
 * Returns a new StudentProfileCache on every get() call, through the one factory instance held in
 * SingletonHolder.
 */
package app.academic.cache;

import javax.inject.Provider;

public final class DefaultProviderFactory implements Provider {

    public static final class SingletonHolder {
        public static final DefaultProviderFactory INSTANCE = new DefaultProviderFactory();
    }

    @Override
    public Object get() {
        return new StudentProfileCache();
    }
}
