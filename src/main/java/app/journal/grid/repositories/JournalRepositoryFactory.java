package app.journal.grid.repositories;

import api.client.ScheduleApi;
import api.client.SchoolApi;

/**
 * Creates a new GridRepositories on every get() from the school and schedule APIs.
 */
public final class JournalRepositoryFactory implements w2.a.a {
    public final w2.a.a<SchoolApi> schoolApi;
    public final w2.a.a<ScheduleApi> scheduleApi;

    public JournalRepositoryFactory(
            w2.a.a<SchoolApi> schoolApi,
            w2.a.a<ScheduleApi> scheduleApi) {
        this.schoolApi = schoolApi;
        this.scheduleApi = scheduleApi;
    }

    @Override
    public Object get() {
        // The school API must come first, matching the GridRepositories constructor.
        return new GridRepositories(
                schoolApi.get(),
                scheduleApi.get()
        );
    }
}
