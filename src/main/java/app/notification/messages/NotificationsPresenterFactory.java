package app.notification.messages;

import app.academic.FolderRepository;
import app.di.cache.OnboardingRepository;
import app.lesson.lifecycle.LessonConductionManager;
import app.notification.api.ApiHolder;
import app.scheduler.SchedulerProvider;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

/**
 * Provider that builds a new NotificationsPresenter on every get() call; nothing is cached here,
 * so each call also pulls a fresh value from each of the seven providers.
 */
public final class NotificationsPresenterFactory implements w2.a.a {
    public final w2.a.a<ApiHolder> notificationRepositoryProvider;

    public final w2.a.a<TextBookProvider> settingsStoreProvider;

    public final w2.a.a<OnboardingRepository> imageLoaderProvider;

    public final w2.a.a<LessonConductionManager> analyticsProvider;

    public final w2.a.a<FolderRepository> errorMapperProvider;

    public final w2.a.a<SchedulerProvider> userSessionProvider;

    public final w2.a.a<UserSessionData> resourceManagerProvider;

    /**
     * Field names do not match the types they hold (for example imageLoaderProvider supplies an
     * OnboardingRepository), so match arguments by type, not by name.
     */
    public NotificationsPresenterFactory(
            w2.a.a<ApiHolder> notificationRepositoryProvider,
            w2.a.a<TextBookProvider> settingsStoreProvider,
            w2.a.a<OnboardingRepository> imageLoaderProvider,
            w2.a.a<LessonConductionManager> analyticsProvider,
            w2.a.a<FolderRepository> errorMapperProvider,
            w2.a.a<SchedulerProvider> userSessionProvider,
            w2.a.a<UserSessionData> resourceManagerProvider
    ) {
        this.notificationRepositoryProvider = notificationRepositoryProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.analyticsProvider = analyticsProvider;
        this.errorMapperProvider = errorMapperProvider;
        this.userSessionProvider = userSessionProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public Object get() {
        // The providers are resolved in constructor-argument order; the presenter's parameter
        // order must stay exactly as passed on the return line.
        ApiHolder notificationRepository = this.notificationRepositoryProvider.get();
        TextBookProvider settingsStore = this.settingsStoreProvider.get();
        OnboardingRepository imageLoader = this.imageLoaderProvider.get();
        LessonConductionManager analytics = this.analyticsProvider.get();
        FolderRepository errorMapper = this.errorMapperProvider.get();
        SchedulerProvider userSession = this.userSessionProvider.get();
        UserSessionData resourceManager = this.resourceManagerProvider.get();
        return new NotificationsPresenter(notificationRepository, settingsStore, imageLoader, analytics, errorMapper, userSession, resourceManager);
    }
}
