package app.lesson.conduction;

import android.content.SharedPreferences;

import app.session2.TextBookProvider;
import app.scheduler.SchedulerProvider;

/**
 * Factory that builds a new LessonPrefsStore on every get() from the three supplied providers.
 */
public final class SettingsPresenterProvider implements w2.a.a {
    public final w2.a.a<SharedPreferences> preferencesProvider;
    public final w2.a.a<SchedulerProvider> storageProvider;
    public final w2.a.a<TextBookProvider> analyticsProvider;

    public SettingsPresenterProvider(w2.a.a<SharedPreferences> prefProvider,
                                     w2.a.a<SchedulerProvider> dataProvider,
                                     w2.a.a<TextBookProvider> logger) {
        this.preferencesProvider = prefProvider;
        this.storageProvider = dataProvider;
        this.analyticsProvider = logger;
    }

    @Override
    public Object get() {
        // Each get() pulls fresh values from the providers, so no instance is reused here.
        return new LessonPrefsStore(
                preferencesProvider.get(),
                storageProvider.get(),
                analyticsProvider.get()
        );
    }
}
