/*
 * Assembles a GridDependencies from four injected providers. The providers are held rather than
 * their values, so nothing is resolved until get() runs. Each get() call resolves all four and
 * passes them in the order repository, year repository, year context, cookie interceptor.
 */
package app.journal.grid.cell;

import javax.inject.Provider;

import app.academic.AcademicYearContext;
import app.academic.AcademicYearRepository;
import app.journal.grid.repositories.GridRepositories;
import app.stand.network.AidCookieInterceptor;

public final class JournalPresenterFactory implements Provider {
    public final Provider<GridRepositories> repository;
    public final Provider<AcademicYearRepository> academicYearRepository;
    public final Provider<AcademicYearContext> academicYearContext;
    public final Provider<AidCookieInterceptor> aidCookieInterceptor;

    public JournalPresenterFactory(
            Provider<GridRepositories> repository,
            Provider<AcademicYearRepository> academicYearRepository,
            Provider<AcademicYearContext> academicYearContext,
            Provider<AidCookieInterceptor> aidCookieInterceptor) {
        this.repository = repository;
        this.academicYearRepository = academicYearRepository;
        this.academicYearContext = academicYearContext;
        this.aidCookieInterceptor = aidCookieInterceptor;
    }

    /**
     * The return type is Object because the class implements the raw Provider type, so a caller
     * gets a GridDependencies only after a cast. Swapping constructor arguments of the same type
     * here would still compile, so keep the order matched by hand.
     */
    @Override
    public Object get() {
        return new GridDependencies(
                repository.get(),
                academicYearRepository.get(),
                academicYearContext.get(),
                aidCookieInterceptor.get());
    }

}
