package app.deeplink;

import app.factory.storage.MaterialsRepository;
import app.lesson.modal.ComponentLoadingManager;
import app.lesson.repository.LessonTemplateRepository;
import app.lesson.ui.LessonStarter;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

import ru.talrilix.school.library.api2.jabber.QueueHandler;

/**
 * Builds a new DeepLinkHandler each time get() is called. Its seven dependencies are passed in the
 * fixed order the DeepLinkHandler constructor expects.
 */
public final class ServicesProvider implements w2.a.a<DeepLinkHandler> {
    public final w2.a.a<TextBookProvider> textBookFactory;
    public final w2.a.a<ComponentLoadingManager> componentLoadingManagerFactory;
    public final w2.a.a<LessonTemplateRepository> lessonTemplateRepositoryFactory;
    public final w2.a.a<MaterialsRepository> materialsRepositoryFactory;
    public final w2.a.a<LessonStarter> lessonStarterFactory;
    public final w2.a.a<QueueHandler> queueHandlerFactory;
    public final w2.a.a<SchedulerProvider> schedulerProviderFactory;

    /**
     * Only stores the seven sources. Nothing is fetched from them until get() runs.
     */
    public ServicesProvider(
            w2.a.a<TextBookProvider> textBookFactory,
            w2.a.a<ComponentLoadingManager> componentLoadingManagerFactory,
            w2.a.a<LessonTemplateRepository> lessonTemplateRepositoryFactory,
            w2.a.a<MaterialsRepository> materialsRepositoryFactory,
            w2.a.a<LessonStarter> lessonStarterFactory,
            w2.a.a<QueueHandler> queueHandlerFactory,
            w2.a.a<SchedulerProvider> schedulerProviderFactory
    ) {
        this.textBookFactory = textBookFactory;
        this.componentLoadingManagerFactory = componentLoadingManagerFactory;
        this.lessonTemplateRepositoryFactory = lessonTemplateRepositoryFactory;
        this.materialsRepositoryFactory = materialsRepositoryFactory;
        this.lessonStarterFactory = lessonStarterFactory;
        this.queueHandlerFactory = queueHandlerFactory;
        this.schedulerProviderFactory = schedulerProviderFactory;
    }

    @Override
    public DeepLinkHandler get() {
        // Each call fetches every dependency again, in constructor-argument order. If
        // DeepLinkHandler's parameter list changes, this argument order must change with it.
        return new DeepLinkHandler(
                textBookFactory.get(),
                componentLoadingManagerFactory.get(),
                lessonTemplateRepositoryFactory.get(),
                materialsRepositoryFactory.get(),
                lessonStarterFactory.get(),
                queueHandlerFactory.get(),
                schedulerProviderFactory.get()
        );
    }
}
