/*
 * Provider that returns a new MainSessionProvider on each call. InstanceHolder exposes one shared
 * SessionProvider, created when the holder class is first used.
 */
package app.session3;

import javax.inject.Provider;

public final class SessionProvider implements Provider<MainSessionProvider> {
    public static final class InstanceHolder {
        public static final SessionProvider INSTANCE = new SessionProvider();
    }

    @Override
    public MainSessionProvider get() {
        return new MainSessionProvider();
    }
}
