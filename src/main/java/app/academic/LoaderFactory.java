package app.academic;

import api.client.SchoolApi;
import app.academic.cache.StudentProfileCache;
import app.session2.TextBookProvider;
import javax.inject.Provider;

/**
 * Each get creates a new ProfileRepository; the argument order textbook provider, school API,
 * profile cache must match its constructor.
 */
public final class LoaderFactory implements Provider {
    public final Provider<TextBookProvider> repositoryProvider;
    public final Provider<SchoolApi> firstProvider;
    public final Provider<StudentProfileCache> studentProfileCacheProvider;

    public LoaderFactory(
            Provider<TextBookProvider> repositoryProvider,
            Provider<SchoolApi> firstProvider,
            Provider<StudentProfileCache> studentProfileCacheProvider) {
        this.repositoryProvider = repositoryProvider;
        this.firstProvider = firstProvider;
        this.studentProfileCacheProvider = studentProfileCacheProvider;
    }

    @Override
    public Object get() {
        return new ProfileRepository(
                repositoryProvider.get(),
                firstProvider.get(),
                studentProfileCacheProvider.get()
        );
    }

}
