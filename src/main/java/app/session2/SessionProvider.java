/*
 * Factory that builds a new TextBookProvider on every get from seven injected providers. Holding
 * providers rather than instances defers resolving each dependency until a TextBookProvider is
 * actually requested.
 */
package app.session2;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import app.cache.factory.ReportManager;
import app.chat.di.AuthStateStore;
import app.di.presenter.ApiScheduler;
import app.jabber.di.SessionLifecycleManager;
import app.session3.MainSessionProvider;

import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider;

public final class SessionProvider implements Provider {

    public final Provider<LessonStatisticsProvider> statisticsProvider;
    public final Provider<AuthStateStore> authStateStoreProvider;
    public final Provider<ReportManager> reportManagerProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<SessionLifecycleManager> sessionLifecycleManagerProvider;
    public final Provider<MainSessionProvider> mainSessionProvider;
    public final Provider<ApiScheduler> apiSchedulerProvider;

    public SessionProvider(Provider<LessonStatisticsProvider> statisticsProvider,
                           Provider<AuthStateStore> authStateStoreProvider,
                           Provider<ReportManager> reportManagerProvider,
                           Provider<Executor> executorProvider,
                           Provider<SessionLifecycleManager> sessionLifecycleManagerProvider,
                           Provider<MainSessionProvider> mainSessionProvider,
                           Provider<ApiScheduler> apiSchedulerProvider) {
        super();
        this.statisticsProvider = statisticsProvider;
        this.authStateStoreProvider = authStateStoreProvider;
        this.reportManagerProvider = reportManagerProvider;
        this.executorProvider = executorProvider;
        this.sessionLifecycleManagerProvider = sessionLifecycleManagerProvider;
        this.mainSessionProvider = mainSessionProvider;
        this.apiSchedulerProvider = apiSchedulerProvider;
    }

    @Override
    public Object get() {
        // Each dependency is resolved in the order the TextBookProvider constructor takes them, so
        // a change to that constructor's parameters must be mirrored here; each call takes
        // whatever instance every provider returns at that moment.
        return new TextBookProvider(statisticsProvider.get(), authStateStoreProvider.get(), reportManagerProvider.get(),
                executorProvider.get(), sessionLifecycleManagerProvider.get(), mainSessionProvider.get(), apiSchedulerProvider.get());
    }
}
