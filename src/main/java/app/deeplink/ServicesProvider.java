/*
 * Assembles a DeepLinkHandler from seven injected providers, one per collaborator. The providers
 * are only stored at construction and are read when get runs, so no collaborator is obtained until
 * a handler is requested. Each get call pulls a value from every provider and builds a new
 * handler; whether those values are shared between handlers depends on how each provider is
 * scoped.
 */
package app.deeplink;

import javax.inject.Provider;

import app.factory.storage.MaterialsRepository;
import app.lesson.modal.ComponentLoadingManager;
import app.lesson.repository.LessonTemplateRepository;
import app.lesson.ui.LessonStarter;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;

import ru.talrilix.school.library.api2.jabber.QueueHandler;

public final class ServicesProvider implements Provider<DeepLinkHandler> {
    public final Provider<TextBookProvider> textBookFactory;
    public final Provider<ComponentLoadingManager> componentLoadingManagerFactory;
    public final Provider<LessonTemplateRepository> lessonTemplateRepositoryFactory;
    public final Provider<MaterialsRepository> materialsRepositoryFactory;
    public final Provider<LessonStarter> lessonStarterFactory;
    public final Provider<QueueHandler> queueHandlerFactory;
    public final Provider<SchedulerProvider> schedulerProviderFactory;

    public ServicesProvider(
            Provider<TextBookProvider> textBookFactory,
            Provider<ComponentLoadingManager> componentLoadingManagerFactory,
            Provider<LessonTemplateRepository> lessonTemplateRepositoryFactory,
            Provider<MaterialsRepository> materialsRepositoryFactory,
            Provider<LessonStarter> lessonStarterFactory,
            Provider<QueueHandler> queueHandlerFactory,
            Provider<SchedulerProvider> schedulerProviderFactory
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
        // The values are passed positionally in the order the DeepLinkHandler constructor declares
        // its parameters. Adding, removing or reordering a collaborator means changing the fields,
        // this constructor and this call together, keeping the three in step.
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
