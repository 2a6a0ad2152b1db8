package app.journal.grid.cell;

import app.academic.AcademicYearContext;
import app.journal.grid.repositories.GridRepositories;
import app.stand.network.AidCookieInterceptor;

/**
 * Builds a new AttendancePresenter on every get(); it takes no AcademicYearRepository, unlike the
 * journal presenter.
 */
public final class AttendancePresenterFactory implements w2.a.a {
    public final w2.a.a<GridRepositories> repository;
    public final w2.a.a<AidCookieInterceptor> aidCookieInterceptor;
    public final w2.a.a<AcademicYearContext> academicYearContext;

    /**
     * The parameter order here (interceptor before context) differs from JournalPresenterFactory,
     * so callers must not reuse that order.
     */
    public AttendancePresenterFactory(
            w2.a.a<GridRepositories> repository,
            w2.a.a<AidCookieInterceptor> aidCookieInterceptor,
            w2.a.a<AcademicYearContext> academicYearContext
    ) {
        this.repository = repository;
        this.aidCookieInterceptor = aidCookieInterceptor;
        this.academicYearContext = academicYearContext;
    }

    @Override
    public Object get() {
        // Each provider is resolved at call time, so a fresh instance is passed if the provider
        // itself produces new ones.
        return new AttendancePresenter(
                repository.get(),
                aidCookieInterceptor.get(),
                academicYearContext.get()
        );
    }
}
