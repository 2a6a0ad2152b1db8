/*
 * Supplies a new ErrorHandlerPresenter on each get call; InstanceHolder creates one shared
 * provider when first accessed.
 */
package app.di;

import javax.inject.Provider;

public final class SingletonProvider implements Provider {

    public static final class InstanceHolder {

        public static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    public SingletonProvider() {
    }

    @Override
    public Object get() {
        return new ErrorHandlerPresenter();
    }
}
