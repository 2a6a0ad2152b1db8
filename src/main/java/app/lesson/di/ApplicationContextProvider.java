/*
 * Resolves the Application from its provider on each get call and hands back its application
 * Context. That is the process-wide Context, not one tied to a single screen, so holding it does
 * not keep a screen alive.
 */
package app.lesson.di;

import android.app.Application;
import android.content.Context;
import javax.inject.Provider;

public final class ApplicationContextProvider implements Provider {
    public final SessionRegistry sessionRegistry;
    public final Provider<Application> applicationProvider;

    public ApplicationContextProvider(SessionRegistry sessionRegistry, Provider<Application> applicationProvider) {
        this.sessionRegistry = sessionRegistry;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        Application application = applicationProvider.get();
        Context applicationContext = application.getApplicationContext();
        return applicationContext;
    }
}
