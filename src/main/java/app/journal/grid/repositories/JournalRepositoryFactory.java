/*
 * Creates a GridRepositories from the school and schedule API providers. Both are resolved on each
 * get() call, and the result is returned as a plain Object through the raw Provider interface.
 */
package app.journal.grid.repositories;

import javax.inject.Provider;

import api.client.ScheduleApi;
import api.client.SchoolApi;

public final class JournalRepositoryFactory implements Provider {
    public final Provider<SchoolApi> schoolApi;
    public final Provider<ScheduleApi> scheduleApi;

    public JournalRepositoryFactory(
            Provider<SchoolApi> schoolApi,
            Provider<ScheduleApi> scheduleApi) {
        this.schoolApi = schoolApi;
        this.scheduleApi = scheduleApi;
    }

    @Override
    public Object get() {
        return new GridRepositories(
                schoolApi.get(),
                scheduleApi.get()
        );
    }
}
