/*
 * Supplies a new UdaclHeaderInterceptor on each get() call, while SingletonHolder keeps one shared
 * instance of this provider.
 */
package app.auth.di;

import javax.inject.Provider;

public final class AuthInteractorProvider implements Provider {

    @Override
    public Object get() {
        return new UdaclHeaderInterceptor();
    }

    // Holds the shared provider instance.
    public static final class SingletonHolder {
        public static final AuthInteractorProvider instance = new AuthInteractorProvider();
    }

}
