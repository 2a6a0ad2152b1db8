/*
 * Assembles a LessonConductionManager from twelve dependencies: lesson templates, contacts, a
 * report listener, Jabber utilities, schedulers, user session data, a boolean holder, lesson
 * statistics, textbooks, conduction state, a Jabber client and a lesson conduction handler. Eleven
 * providers are resolved on every get() call, while the JClient provider is forwarded as it is.
 * The fields are assigned once in the constructor. get() reads them in the manager's constructor
 * parameter order, so any reordering there must be mirrored here.
 */
package app.lesson.lifecycle;

import javax.inject.Provider;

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

public final class LessonPresenterFactory implements Provider {
   public final Provider<LessonTemplateRepository> resourceProvider;
   public final Provider<ContactsRepository> pagerFactory;
   public final Provider<LessonReportListener> bookmarkStore;
   public final Provider<JabberUtils> jabberUtils;
   public final Provider<SchedulerProvider> messageSource;
   public final Provider<UserSessionData> statsLoader;
   public final Provider<BooleanValueHolder> statsSource;
   public final Provider<LessonStatisticsProvider> statisticsProvider;
   public final Provider<TextBookProvider> settings;
   public final Provider<ConductionStateDataSource> sessionStore;
   public final Provider<JClient> jabberClient;
   public final Provider<LessonConductionHandler> userRepository;

   /**
    * Fields are matched to parameters by position. Read each field's generic type to see what it
    * supplies; for example, statsLoader supplies UserSessionData and userRepository supplies
    * LessonConductionHandler.
    */
   public LessonPresenterFactory(Provider<LessonTemplateRepository> resourceProvider, Provider<ContactsRepository> pagerFactory,
         Provider<LessonReportListener> bookmarkStore, Provider<JabberUtils> jabberUtils,
         Provider<SchedulerProvider> messageSource, Provider<UserSessionData> statsLoader,
         Provider<BooleanValueHolder> statsSource, Provider<LessonStatisticsProvider> statisticsProvider,
         Provider<TextBookProvider> settings, Provider<ConductionStateDataSource> sessionStore,
         Provider<JClient> jabberClient, Provider<LessonConductionHandler> userRepository) {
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
      Provider<JClient> jabberClient = this.jabberClient;
      LessonConductionHandler handler = this.userRepository.get();
      // The argument order follows the manager's constructor: templates and contacts come first,
      // the handler comes last, and the unresolved JClient provider is in eleventh place.
      return new LessonConductionManager(templates, contacts, reportListener, utils, scheduler, userSessionData,
            booleanValueHolder, provider, textBooks, stateDataSource, jabberClient, handler);
   }
}
