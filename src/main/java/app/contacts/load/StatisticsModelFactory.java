package app.contacts.load;

import javax.inject.Provider;

import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

/**
 * Field names do not match their types; contentSource supplies SchoolApi and scheduler supplies
 * UserSessionData. Each get() builds a new ContactsRepository.
 */
public final class StatisticsModelFactory implements Provider {
   public final Provider<SchoolApi> contentSource;
   public final Provider<ScheduleApi> scheduleApiProvider;
   public final Provider<TextBookProvider> settings;
   public final Provider<UserSessionData> scheduler;

   public StatisticsModelFactory(Provider<SchoolApi> contentSource, Provider<ScheduleApi> scheduleApiProvider,
                          Provider<TextBookProvider> settings, Provider<UserSessionData> scheduler) {
      this.contentSource = contentSource;
      this.scheduleApiProvider = scheduleApiProvider;
      this.settings = settings;
      this.scheduler = scheduler;
   }

   @Override
   public Object get() {
      SchoolApi schoolApi = this.contentSource.get();
      ScheduleApi scheduleApi = this.scheduleApiProvider.get();
      TextBookProvider textBooks = this.settings.get();
      UserSessionData userSessionData = this.scheduler.get();
      return new ContactsRepository(schoolApi, scheduleApi, textBooks, userSessionData);
   }
}
