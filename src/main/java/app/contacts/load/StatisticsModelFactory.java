package app.contacts.load;

import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

/**
 * Field names do not match their types; contentSource supplies SchoolApi and scheduler supplies
 * UserSessionData. Each get() builds a new ContactsRepository.
 */
public final class StatisticsModelFactory implements w2.a.a {
   public final w2.a.a<SchoolApi> contentSource;
   public final w2.a.a<ScheduleApi> contentRepository;
   public final w2.a.a<TextBookProvider> settings;
   public final w2.a.a<UserSessionData> scheduler;

   public StatisticsModelFactory(w2.a.a<SchoolApi> contentSource, w2.a.a<ScheduleApi> contentRepository,
                          w2.a.a<TextBookProvider> settings, w2.a.a<UserSessionData> scheduler) {
      this.contentSource = contentSource;
      this.contentRepository = contentRepository;
      this.settings = settings;
      this.scheduler = scheduler;
   }

   @Override
   public Object get() {
      SchoolApi schoolApi = this.contentSource.get();
      ScheduleApi scheduleApi = this.contentRepository.get();
      TextBookProvider textBooks = this.settings.get();
      UserSessionData userSessionData = this.scheduler.get();
      return new ContactsRepository(schoolApi, scheduleApi, textBooks, userSessionData);
   }
}
