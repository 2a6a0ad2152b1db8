/*
 * Supplies a new BooleanValueHolder on each get(). InstanceHolder keeps one shared factory,
 * created when the holder class is first used.
 */
package app.session;

import javax.inject.Provider;

public final class SingletonFactory implements Provider {
    @Override
    public Object get() {
        return new BooleanValueHolder();
    }

    public static final class InstanceHolder {
        public static final SingletonFactory instance = new SingletonFactory();

    }

}
