/*
 * Builds a new DeepLinkPreferences around a SharedPreferences taken from the wrapped provider.
 * Each get call asks that provider again and returns a fresh wrapper.
 */
package app.deeplink;

import javax.inject.Provider;

import android.content.SharedPreferences;

public final class PreferencesProvider implements Provider<DeepLinkPreferences> {
    public final Provider<SharedPreferences> sharedPreferencesFactory;

    public PreferencesProvider(Provider<SharedPreferences> sharedPreferencesFactory) {
        this.sharedPreferencesFactory = sharedPreferencesFactory;
    }

    @Override
    public DeepLinkPreferences get() {
        return new DeepLinkPreferences(sharedPreferencesFactory.get());
    }
}
