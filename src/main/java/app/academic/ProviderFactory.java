package app.academic;

import app.session3.MainSessionProvider;
import api.client.SchoolApi;
import javax.inject.Provider;

/**
 * Each get builds a new AcademicYearContext from the school API, a year repository and the main
 * session provider, fetched in that order.
 */
public final class ProviderFactory implements Provider {
    public final Provider<SchoolApi> firstProvider;
    public final Provider<AcademicYearRepository> secondProvider;
    public final Provider<MainSessionProvider> thirdProvider;

    public ProviderFactory(
            Provider<SchoolApi> firstProvider,
            Provider<AcademicYearRepository> secondProvider,
            Provider<MainSessionProvider> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public Object get() {
        return new AcademicYearContext(
                firstProvider.get(),
                secondProvider.get(),
                thirdProvider.get()
        );
    }

}
