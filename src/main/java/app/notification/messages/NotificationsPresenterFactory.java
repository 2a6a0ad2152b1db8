package app.notification.messages;

import javax.inject.Provider;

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
public final class NotificationsPresenterFactory implements Provider {
    public final Provider<ApiHolder> notificationRepositoryProvider;

    public final Provider<TextBookProvider> settingsStoreProvider;

    public final Provider<OnboardingRepository> imageLoaderProvider;

    public final Provider<LessonConductionManager> analyticsProvider;

    public final Provider<FolderRepository> errorMapperProvider;

    public final Provider<SchedulerProvider> userSessionProvider;

    public final Provider<UserSessionData> resourceManagerProvider;

    /**
     * Field names do not match the types they hold (for example imageLoaderProvider supplies an
     * OnboardingRepository), so match arguments by type, not by name.
     */
    public NotificationsPresenterFactory(
            Provider<ApiHolder> notificationRepositoryProvider,
            Provider<TextBookProvider> settingsStoreProvider,
            Provider<OnboardingRepository> imageLoaderProvider,
            Provider<LessonConductionManager> analyticsProvider,
            Provider<FolderRepository> errorMapperProvider,
            Provider<SchedulerProvider> userSessionProvider,
            Provider<UserSessionData> resourceManagerProvider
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
