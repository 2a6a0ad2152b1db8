/*
 * Implements a javax.inject Provider whose get() creates an AcademicYearRepository. It is built
 * from a SchoolApi, a ScheduleApi and an AcademicYearCache, each taken from its stored provider at
 * call time. The factory keeps no other state, so every call builds a separate repository.
 */
package app.academic;

import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.academic.cache.AcademicYearCache;
import javax.inject.Provider;

public final class PresenterFactory implements Provider {
    public final Provider<SchoolApi> schoolApiProvider;
    public final Provider<ScheduleApi> scheduleApiProvider;
    public final Provider<AcademicYearCache> academicYearCacheProvider;

    public PresenterFactory(
            Provider<SchoolApi> schoolApiProvider,
            Provider<ScheduleApi> scheduleApiProvider,
            Provider<AcademicYearCache> academicYearCacheProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.scheduleApiProvider = scheduleApiProvider;
        this.academicYearCacheProvider = academicYearCacheProvider;
    }

    @Override
    public Object get() {
        return new AcademicYearRepository(
                schoolApiProvider.get(),
                scheduleApiProvider.get(),
                academicYearCacheProvider.get()
        );
    }

}
