/*
 * Builds a new JabberUtils on every get() call, taking the Context from the injected provider at
 * that moment; the static create and newInstance offer the same construction without an instance.
 */
package ru.talrilix.school.library.api2.util;

import javax.inject.Provider;

import android.content.Context;

public final class JabberUtils_Factory implements Provider<JabberUtils> {

    private final Provider<Context> appContextProvider;

    public JabberUtils_Factory(Provider<Context> appContextProvider) {
        this.appContextProvider = appContextProvider;
    }

    public static JabberUtils_Factory create(Provider<Context> appContextProvider) {
        return new JabberUtils_Factory(appContextProvider);
    }

    public static JabberUtils newInstance(Context appContext) {
        return new JabberUtils(appContext);
    }

    @Override
    public JabberUtils get() {
        // The context provider is asked again on each call, so two get() calls yield two separate
        // JabberUtils objects.
        return newInstance(appContextProvider.get());
    }
}
