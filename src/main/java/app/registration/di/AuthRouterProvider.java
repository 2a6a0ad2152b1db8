/*
 * Returns a new AuthRouter on every get(), while SingletonHolder holds the one shared instance of
 * this provider.
 */
package app.registration.di;

import javax.inject.Provider;

public final class AuthRouterProvider implements Provider {

    @Override
    public Object get() {
        return new AuthRouter();
    }

    // Holds the shared provider instance.
    public static final class SingletonHolder {
        public static final AuthRouterProvider instance = new AuthRouterProvider();
    }

}
