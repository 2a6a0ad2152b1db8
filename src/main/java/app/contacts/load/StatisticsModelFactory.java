/*
 * Wires a ContactsRepository from two API clients (school and schedule), the textbook provider and
 * the user session data. The four providers are stored at construction and only queried inside
 * get(), so nothing is resolved until a repository is requested. LessonPresenterFactory receives
 * ContactsRepository through its own provider.
 */
package app.contacts.load;

import javax.inject.Provider;

import api.client.ScheduleApi;
import api.client.SchoolApi;
import app.session.UserSessionData;
import app.session2.TextBookProvider;

/**
 * Each get() builds a new ContactsRepository.
 */
public final class StatisticsModelFactory implements Provider {
   public final Provider<SchoolApi> schoolApiProvider;
   public final Provider<ScheduleApi> scheduleApiProvider;
   public final Provider<TextBookProvider> textBookProvider;
   public final Provider<UserSessionData> userSessionDataProvider;

   public StatisticsModelFactory(Provider<SchoolApi> schoolApiProvider, Provider<ScheduleApi> scheduleApiProvider,
                          Provider<TextBookProvider> textBookProvider, Provider<UserSessionData> userSessionDataProvider) {
      this.schoolApiProvider = schoolApiProvider;
      this.scheduleApiProvider = scheduleApiProvider;
      this.textBookProvider = textBookProvider;
      this.userSessionDataProvider = userSessionDataProvider;
   }

   @Override
   public Object get() {
      SchoolApi schoolApi = this.schoolApiProvider.get();
      ScheduleApi scheduleApi = this.scheduleApiProvider.get();
      TextBookProvider textBooks = this.textBookProvider.get();
      UserSessionData userSessionData = this.userSessionDataProvider.get();
      return new ContactsRepository(schoolApi, scheduleApi, textBooks, userSessionData);
   }
}
