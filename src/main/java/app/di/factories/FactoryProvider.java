/*
 * Returns a new DateFormats on every get() call, through the one factory instance held in
 * SingletonHolder.
 */
package app.di.factories;

import javax.inject.Provider;

public final class FactoryProvider implements Provider {

    public static final class SingletonHolder {
        public static final FactoryProvider INSTANCE = new FactoryProvider();
    }

    @Override
    public Object get() {
        return new DateFormats();
    }
}
