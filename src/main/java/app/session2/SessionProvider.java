package app.session2;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import app.cache.factory.ReportManager;
import app.chat.di.AuthStateStore;
import app.di.presenter.ApiScheduler;
import app.jabber.di.SessionLifecycleManager;
import app.session3.MainSessionProvider;

import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider;

/**
 * Creates a new TextBookProvider on every get, resolving all seven dependencies from their
 * providers at call time.
 */
public final class SessionProvider implements Provider {

    public final Provider<LessonStatisticsProvider> statisticsProvider;
    public final Provider<AuthStateStore> loaderProvider;
    public final Provider<ReportManager> configProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<SessionLifecycleManager> managerProvider;
    public final Provider<MainSessionProvider> syncProvider;
    public final Provider<ApiScheduler> profileProvider;

    public SessionProvider(Provider<LessonStatisticsProvider> statisticsProvider,
                           Provider<AuthStateStore> loaderProvider,
                           Provider<ReportManager> configProvider,
                           Provider<Executor> executorProvider,
                           Provider<SessionLifecycleManager> managerProvider,
                           Provider<MainSessionProvider> syncProvider,
                           Provider<ApiScheduler> profileProvider) {
        super();
        this.statisticsProvider = statisticsProvider;
        this.loaderProvider = loaderProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.managerProvider = managerProvider;
        this.syncProvider = syncProvider;
        this.profileProvider = profileProvider;
    }

    @Override
    public Object get() {
        // Arguments go in constructor order: statistics, auth state, report manager, executor,
        // lifecycle manager, main session, scheduler.
        return new TextBookProvider(statisticsProvider.get(), loaderProvider.get(), configProvider.get(),
                executorProvider.get(), managerProvider.get(), syncProvider.get(), profileProvider.get());
    }
}
