/*
 * Returns a new DialogState on every get() call, through the one factory instance held in
 * SingletonHolder.
 */
package app.di.providers;

import javax.inject.Provider;

public final class HelperProvider implements Provider {

    public static final class SingletonHolder {
        public static final HelperProvider INSTANCE = new HelperProvider();
    }

    @Override
    public Object get() {
        return new DialogState();
    }
}
