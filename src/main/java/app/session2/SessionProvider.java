package app.session2;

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
public final class SessionProvider implements w2.a.a {

    public final w2.a.a<LessonStatisticsProvider> statisticsProvider;
    public final w2.a.a<AuthStateStore> loaderProvider;
    public final w2.a.a<ReportManager> configProvider;
    public final w2.a.a<Executor> executorProvider;
    public final w2.a.a<SessionLifecycleManager> managerProvider;
    public final w2.a.a<MainSessionProvider> syncProvider;
    public final w2.a.a<ApiScheduler> profileProvider;

    public SessionProvider(w2.a.a<LessonStatisticsProvider> arg2,
                           w2.a.a<AuthStateStore> arg3,
                           w2.a.a<ReportManager> arg4,
                           w2.a.a<Executor> arg5,
                           w2.a.a<SessionLifecycleManager> arg6,
                           w2.a.a<MainSessionProvider> arg7,
                           w2.a.a<ApiScheduler> arg8) {
        super();
        this.statisticsProvider = arg2;
        this.loaderProvider = arg3;
        this.configProvider = arg4;
        this.executorProvider = arg5;
        this.managerProvider = arg6;
        this.syncProvider = arg7;
        this.profileProvider = arg8;
    }

    @Override
    public Object get() {
        // Arguments go in constructor order: statistics, auth state, report manager, executor,
        // lifecycle manager, main session, scheduler.
        return new TextBookProvider(statisticsProvider.get(), loaderProvider.get(), configProvider.get(),
                executorProvider.get(), managerProvider.get(), syncProvider.get(), profileProvider.get());
    }
}
