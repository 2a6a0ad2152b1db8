package app.lesson.lifecycle;

import app.cache.factory.LessonReportListener;
import app.contacts.load.ContactsRepository;
import app.lesson.modal.LessonConductionHandler;
import app.lesson.repository.LessonTemplateRepository;
import app.lesson.state.ConductionStateDataSource;
import app.scheduler.SchedulerProvider;
import app.session.BooleanValueHolder;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.api2.util.JabberUtils;
import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider;

/**
 * Field names do not describe their contents; for example, pagerFactory supplies
 * ContactsRepository and userRepository supplies LessonConductionHandler.
 */
public final class LessonPresenterFactory implements w2.a.a {
   public final w2.a.a<LessonTemplateRepository> resourceProvider;
   public final w2.a.a<ContactsRepository> pagerFactory;
   public final w2.a.a<LessonReportListener> bookmarkStore;
   public final w2.a.a<JabberUtils> jabberUtils;
   public final w2.a.a<SchedulerProvider> messageSource;
   public final w2.a.a<UserSessionData> statsLoader;
   public final w2.a.a<BooleanValueHolder> statsSource;
   public final w2.a.a<LessonStatisticsProvider> statisticsProvider;
   public final w2.a.a<TextBookProvider> settings;
   public final w2.a.a<ConductionStateDataSource> sessionStore;
   public final w2.a.a<JClient> jabberClient;
   public final w2.a.a<LessonConductionHandler> userRepository;

   public LessonPresenterFactory(w2.a.a<LessonTemplateRepository> resourceProvider, w2.a.a<ContactsRepository> pagerFactory,
         w2.a.a<LessonReportListener> bookmarkStore, w2.a.a<JabberUtils> jabberUtils,
         w2.a.a<SchedulerProvider> messageSource, w2.a.a<UserSessionData> statsLoader,
         w2.a.a<BooleanValueHolder> statsSource, w2.a.a<LessonStatisticsProvider> statisticsProvider,
         w2.a.a<TextBookProvider> settings, w2.a.a<ConductionStateDataSource> sessionStore,
         w2.a.a<JClient> jabberClient, w2.a.a<LessonConductionHandler> userRepository) {
      this.resourceProvider = resourceProvider;
      this.pagerFactory = pagerFactory;
      this.bookmarkStore = bookmarkStore;
      this.jabberUtils = jabberUtils;
      this.messageSource = messageSource;
      this.statsLoader = statsLoader;
      this.statsSource = statsSource;
      this.statisticsProvider = statisticsProvider;
      this.settings = settings;
      this.sessionStore = sessionStore;
      this.jabberClient = jabberClient;
      this.userRepository = userRepository;
   }

   @Override
   public Object get() {
      // Eleven providers are resolved here in this order; resolution order matters only if some
      // providers have side effects when resolved.
      LessonTemplateRepository templates = this.resourceProvider.get();
      ContactsRepository contacts = this.pagerFactory.get();
      LessonReportListener reportListener = this.bookmarkStore.get();
      JabberUtils utils = this.jabberUtils.get();
      SchedulerProvider scheduler = this.messageSource.get();
      UserSessionData userSessionData = this.statsLoader.get();
      BooleanValueHolder booleanValueHolder = this.statsSource.get();
      LessonStatisticsProvider provider = this.statisticsProvider.get();
      TextBookProvider textBooks = this.settings.get();
      ConductionStateDataSource stateDataSource = this.sessionStore.get();
      // The client is passed as a provider, not resolved here
      w2.a.a<JClient> jabberClient = this.jabberClient;
      LessonConductionHandler handler = this.userRepository.get();
      // Argument order must match the LessonConductionManager constructor; several arguments have
      // unrelated types, but mixing up any two would still fail to compile only if their types
      // differ.
      return new LessonConductionManager(templates, contacts, reportListener, utils, scheduler, userSessionData,
            booleanValueHolder, provider, textBooks, stateDataSource, jabberClient, handler);
   }
}
