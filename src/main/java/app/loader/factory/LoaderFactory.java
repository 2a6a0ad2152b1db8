/*
 * Provider that builds a new ProfileSync on each get, resolving a TextBookProvider from the
 * injected provider every time.
 */
package app.loader.factory;

import app.session2.TextBookProvider;

public final class LoaderFactory implements javax.inject.Provider {

    public final javax.inject.Provider<TextBookProvider> sessionProvider;

    public LoaderFactory(javax.inject.Provider<TextBookProvider> sessionProvider) {
        super();
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        return new ProfileSync(sessionProvider.get());
    }
}
