package app.academic;

import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.academic.cache.AcademicYearCache;
import javax.inject.Provider;

/**
 * Builds a new AcademicYearRepository on each get, pulling the school API, schedule API and year
 * cache from their providers at that moment, in constructor order.
 */
public final class PresenterFactory implements Provider {
    public final Provider<SchoolApi> firstProvider;
    public final Provider<ScheduleApi> secondProvider;
    public final Provider<AcademicYearCache> thirdProvider;

    public PresenterFactory(
            Provider<SchoolApi> firstProvider,
            Provider<ScheduleApi> secondProvider,
            Provider<AcademicYearCache> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public Object get() {
        return new AcademicYearRepository(
                firstProvider.get(),
                secondProvider.get(),
                thirdProvider.get()
        );
    }

}
