/*
 * Provider that assembles a NotificationsPresenter from seven injected providers. The constructor
 * only stores them and resolves nothing; get() asks each provider once per call and hands the
 * results to a new presenter. Every get() therefore yields a separate presenter, while whether its
 * dependencies are shared instances depends on the providers passed in.
 */
package app.notification.messages;

import javax.inject.Provider;

import app.academic.FolderRepository;
import app.di.cache.OnboardingRepository;
import app.lesson.lifecycle.LessonConductionManager;
import app.notification.api.ApiHolder;
import app.scheduler.SchedulerProvider;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

public final class NotificationsPresenterFactory implements Provider {
    /**
     * Supplies the ApiHolder passed as the presenter's first argument.
     */
    public final Provider<ApiHolder> notificationRepositoryProvider;

    public final Provider<TextBookProvider> textBookProviderProvider;

    public final Provider<OnboardingRepository> onboardingRepositoryProvider;

    public final Provider<LessonConductionManager> lessonConductionManagerProvider;

    public final Provider<FolderRepository> folderRepositoryProvider;

    public final Provider<SchedulerProvider> schedulerProviderProvider;

    public final Provider<UserSessionData> userSessionDataProvider;

    public NotificationsPresenterFactory(
            Provider<ApiHolder> notificationRepositoryProvider,
            Provider<TextBookProvider> textBookProviderProvider,
            Provider<OnboardingRepository> onboardingRepositoryProvider,
            Provider<LessonConductionManager> lessonConductionManagerProvider,
            Provider<FolderRepository> folderRepositoryProvider,
            Provider<SchedulerProvider> schedulerProviderProvider,
            Provider<UserSessionData> userSessionDataProvider
    ) {
        // Each provider is stored as given, with no null check, so a missing dependency shows up
        // only when get() calls it.
        this.notificationRepositoryProvider = notificationRepositoryProvider;
        this.textBookProviderProvider = textBookProviderProvider;
        this.onboardingRepositoryProvider = onboardingRepositoryProvider;
        this.lessonConductionManagerProvider = lessonConductionManagerProvider;
        this.folderRepositoryProvider = folderRepositoryProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.userSessionDataProvider = userSessionDataProvider;
    }

    @Override
    public Object get() {
        // Dependencies are resolved in the same order as the presenter's constructor arguments; a
        // provider that throws stops construction before any presenter exists.
        ApiHolder notificationRepository = this.notificationRepositoryProvider.get();
        TextBookProvider textBookProvider = this.textBookProviderProvider.get();
        OnboardingRepository onboardingRepository = this.onboardingRepositoryProvider.get();
        LessonConductionManager lessonConductionManager = this.lessonConductionManagerProvider.get();
        FolderRepository folderRepository = this.folderRepositoryProvider.get();
        SchedulerProvider schedulerProvider = this.schedulerProviderProvider.get();
        UserSessionData userSessionData = this.userSessionDataProvider.get();
        return new NotificationsPresenter(notificationRepository, textBookProvider, onboardingRepository, lessonConductionManager, folderRepository, schedulerProvider, userSessionData);
    }
}
