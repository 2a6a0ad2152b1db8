/*
 * Implements a javax.inject Provider whose get() creates an AcademicYearContext. It is built from
 * a SchoolApi, an AcademicYearRepository (the type PresenterFactory produces) and a
 * MainSessionProvider. All three come from the stored providers at call time, so each get() yields
 * a fresh context.
 */
package app.academic;

import app.session3.MainSessionProvider;
import api.client.SchoolApi;
import javax.inject.Provider;

public final class ProviderFactory implements Provider {
    public final Provider<SchoolApi> schoolApiProvider;
    public final Provider<AcademicYearRepository> academicYearRepositoryProvider;
    public final Provider<MainSessionProvider> mainSessionProvider;

    public ProviderFactory(
            Provider<SchoolApi> schoolApiProvider,
            Provider<AcademicYearRepository> academicYearRepositoryProvider,
            Provider<MainSessionProvider> mainSessionProvider) {
        this.schoolApiProvider = schoolApiProvider;
        this.academicYearRepositoryProvider = academicYearRepositoryProvider;
        this.mainSessionProvider = mainSessionProvider;
    }

    @Override
    public Object get() {
        return new AcademicYearContext(
                schoolApiProvider.get(),
                academicYearRepositoryProvider.get(),
                mainSessionProvider.get()
        );
    }

}
