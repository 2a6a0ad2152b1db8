/*
 * Returns the default SharedPreferences for the Context supplied by the injected provider.
 */
package app.lesson.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import javax.inject.Provider;

public final class SharedPreferencesProvider implements Provider {
    public final SessionConfig sessionConfig;
    public final Provider<Context> contextProvider;

    public SharedPreferencesProvider(SessionConfig sessionConfig, Provider<Context> contextProvider) {
        this.sessionConfig = sessionConfig;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        // The default preferences file is named after the package, so every Context of this app
        // resolves to the same shared store, and writes through one instance are seen by all the
        // others.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences;
    }
}
