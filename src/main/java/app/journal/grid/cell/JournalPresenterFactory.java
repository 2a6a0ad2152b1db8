package app.journal.grid.cell;

import app.academic.AcademicYearContext;
import app.academic.AcademicYearRepository;
import app.journal.grid.repositories.GridRepositories;
import app.stand.network.AidCookieInterceptor;

/**
 * Builds a new JournalPresenter on every get(), so each caller gets its own presenter instead of a
 * shared instance.
 */
public final class JournalPresenterFactory implements w2.a.a {
    public final w2.a.a<GridRepositories> repository;
    public final w2.a.a<AcademicYearRepository> academicYearRepository;
    public final w2.a.a<AcademicYearContext> academicYearContext;
    public final w2.a.a<AidCookieInterceptor> aidCookieInterceptor;

    /**
     * Keeps providers rather than resolved values, so no dependency is built until get() is
     * called.
     */
    public JournalPresenterFactory(
            w2.a.a<GridRepositories> repository,
            w2.a.a<AcademicYearRepository> academicYearRepository,
            w2.a.a<AcademicYearContext> academicYearContext,
            w2.a.a<AidCookieInterceptor> aidCookieInterceptor) {
        this.repository = repository;
        this.academicYearRepository = academicYearRepository;
        this.academicYearContext = academicYearContext;
        this.aidCookieInterceptor = aidCookieInterceptor;
    }

    @Override
    public Object get() {
        // The arguments must stay in the JournalPresenter constructor's order: repositories,
        // academic year repository, academic year context, then cookie interceptor.
        return new JournalPresenter(
                repository.get(),
                academicYearRepository.get(),
                academicYearContext.get(),
                aidCookieInterceptor.get());
    }

}
