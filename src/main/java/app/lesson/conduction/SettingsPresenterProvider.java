/*
 * Raw javax.inject.Provider that builds a LessonPrefsStore on every get(), taking one value from
 * each of its three providers in the order SharedPreferences, SchedulerProvider, TextBookProvider.
 */
package app.lesson.conduction;

import javax.inject.Provider;

import android.content.SharedPreferences;

import app.session2.TextBookProvider;
import app.scheduler.SchedulerProvider;

public final class SettingsPresenterProvider implements Provider {
    public final Provider<SharedPreferences> preferencesProvider;
    /**
     * Supplies the SchedulerProvider, passed as the second LessonPrefsStore argument;
     * analyticsProvider in turn supplies the TextBookProvider.
     */
    public final Provider<SchedulerProvider> storageProvider;
    public final Provider<TextBookProvider> analyticsProvider;

    public SettingsPresenterProvider(Provider<SharedPreferences> prefProvider,
                                     Provider<SchedulerProvider> dataProvider,
                                     Provider<TextBookProvider> logger) {
        this.preferencesProvider = prefProvider;
        this.storageProvider = dataProvider;
        this.analyticsProvider = logger;
    }

    @Override
    public Object get() {
        // No instance is cached, so two calls give two separate stores.
        return new LessonPrefsStore(
                preferencesProvider.get(),
                storageProvider.get(),
                analyticsProvider.get()
        );
    }
}
