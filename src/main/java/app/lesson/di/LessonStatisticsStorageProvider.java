/*
 * Passes the PrefLessonStatisticsStorage obtained from the injected provider straight through on
 * each get call, so whether callers share one storage instance depends entirely on that provider.
 */
package app.lesson.di;

import ru.talrilix.school.library.lesson_conduction.report.dao.PrefLessonStatisticsStorage;
import javax.inject.Provider;

public final class LessonStatisticsStorageProvider implements Provider {
    public final SessionConfig sessionConfig;
    public final Provider<PrefLessonStatisticsStorage> provider;


    public LessonStatisticsStorageProvider(SessionConfig sessionConfig, Provider<PrefLessonStatisticsStorage> provider) {
        this.sessionConfig = sessionConfig;
        this.provider = provider;
    }

    @Override
    public Object get() {
        PrefLessonStatisticsStorage impl = provider.get();
        return impl;
    }
}
