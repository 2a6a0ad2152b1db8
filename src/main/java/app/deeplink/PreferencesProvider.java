package app.deeplink;

import android.content.SharedPreferences;

/**
 * Builds a new DeepLinkPreferences on every get(), reading SharedPreferences from the stored
 * source at call time.
 */
public final class PreferencesProvider implements w2.a.a<DeepLinkPreferences> {
    public final w2.a.a<SharedPreferences> sharedPreferencesFactory;

    public PreferencesProvider(w2.a.a<SharedPreferences> sharedPreferencesFactory) {
        this.sharedPreferencesFactory = sharedPreferencesFactory;
    }

    @Override
    public DeepLinkPreferences get() {
        return new DeepLinkPreferences(sharedPreferencesFactory.get());
    }
}
