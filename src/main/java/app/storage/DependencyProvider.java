package app.storage;

import javax.inject.Provider;

import android.content.Context;

import app.di.context.UserPreferences;

/**
 * Storage component
 */
public final class DependencyProvider implements Provider {

    /**
     * Storage factory for application context
     */
    public final Provider<Context> contextProvider;

    /**
     * Storage factory for preferences
     */
    public final Provider<UserPreferences> userPreferencesProvider;

    /**
     * Constructor.
     *
     * @param contextProvider storage factory for application context
     * @param userPreferencesProvider storage factory for preferences
     */
    public DependencyProvider(Provider<Context> contextProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    @Override
    public Object get() {
        // Both providers are queried on every call, so each call builds a new TempFolderManager
        // with whatever instances they return at that time.
        Context context = contextProvider.get();
        UserPreferences preferences = userPreferencesProvider.get();
        return new TempFolderManager(context, preferences);
    }
}
