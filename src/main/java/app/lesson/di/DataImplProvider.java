/*
 * Passes the ErrorMessageResolver obtained from the injected provider straight through on each get
 * call, with no wrapping, construction or caching of its own.
 */
package app.lesson.di;

import app.network.errors.ErrorMessageResolver;
import javax.inject.Provider;

public final class DataImplProvider implements Provider {
    public final SessionModule module;
    public final Provider<ErrorMessageResolver> provider;

    public DataImplProvider(SessionModule module, Provider<ErrorMessageResolver> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        ErrorMessageResolver impl = provider.get();
        return impl;
    }
}
