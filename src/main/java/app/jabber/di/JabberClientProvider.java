/*
 * Hands out a new LoginComponentHolder per get() call, while SingletonHolder keeps the one shared
 * instance of this provider.
 */
package app.jabber.di;

import javax.inject.Provider;

public final class JabberClientProvider implements Provider {

    @Override
    public Object get() {
        return new LoginComponentHolder();
    }

    // Holds the shared provider instance.
    public static final class SingletonHolder {
        public static final JabberClientProvider instance = new JabberClientProvider();
    }

}
