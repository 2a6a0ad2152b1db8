/*
 * Implements a javax.inject Provider that builds a ProfileRepository on each get() call. It takes
 * a TextBookProvider, a SchoolApi and a StudentProfileCache from the three stored providers only
 * when get() runs. Each call therefore receives whatever instances those providers hand out at
 * that time.
 */
package app.academic;

import api.client.SchoolApi;
import app.academic.cache.StudentProfileCache;
import app.session2.TextBookProvider;
import javax.inject.Provider;

public final class LoaderFactory implements Provider {
    public final Provider<TextBookProvider> textBookProvider;
    public final Provider<SchoolApi> schoolApiProvider;
    public final Provider<StudentProfileCache> studentProfileCacheProvider;

    public LoaderFactory(
            Provider<TextBookProvider> textBookProvider,
            Provider<SchoolApi> schoolApiProvider,
            Provider<StudentProfileCache> studentProfileCacheProvider) {
        this.textBookProvider = textBookProvider;
        this.schoolApiProvider = schoolApiProvider;
        this.studentProfileCacheProvider = studentProfileCacheProvider;
    }

    @Override
    public Object get() {
        // Arguments follow the constructor order (textbook provider, API, cache), and each stored
        // provider's get() runs exactly once per repository built.
        return new ProfileRepository(
                textBookProvider.get(),
                schoolApiProvider.get(),
                studentProfileCacheProvider.get()
        );
    }

}
