/*
 * Builds a GridSubjects from three injected providers. Each provider is stored unresolved, so
 * every get() call resolves all three at that moment and constructs a new GridSubjects from what
 * they return.
 */
package app.journal.grid.cell;

import javax.inject.Provider;

import app.academic.AcademicYearContext;
import app.journal.grid.repositories.GridRepositories;
import app.stand.network.AidCookieInterceptor;

public final class AttendancePresenterFactory implements Provider {
    public final Provider<GridRepositories> repository;
    public final Provider<AidCookieInterceptor> aidCookieInterceptor;
    public final Provider<AcademicYearContext> academicYearContext;

    public AttendancePresenterFactory(
            Provider<GridRepositories> repository,
            Provider<AidCookieInterceptor> aidCookieInterceptor,
            Provider<AcademicYearContext> academicYearContext
    ) {
        this.repository = repository;
        this.aidCookieInterceptor = aidCookieInterceptor;
        this.academicYearContext = academicYearContext;
    }

    /**
     * The class implements the raw Provider type, so this returns Object and callers must cast it
     * to GridSubjects. The arguments follow the GridSubjects constructor order: repository,
     * interceptor, year context.
     */
    @Override
    public Object get() {
        return new GridSubjects(
                repository.get(),
                aidCookieInterceptor.get(),
                academicYearContext.get()
        );
    }
}
