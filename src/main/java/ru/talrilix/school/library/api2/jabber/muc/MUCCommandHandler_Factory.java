/*
 * Implements javax.inject.Provider for MUCCommandHandler by holding one provider per constructor
 * dependency. Each get call resolves every provider and passes the results to newInstance,
 * building a new handler; create and newInstance are static entry points for building the factory
 * or a handler directly.
 */
package ru.talrilix.school.library.api2.jabber.muc;

import app.session.BooleanValueHolder;
import app.session.UserSessionData;
import app.scheduler.SchedulerProvider;
import app.lesson.lifecycle.LessonConductionManager;
import app.network.ServerTimeSync;

import javax.inject.Provider;

import ru.talrilix.school.library.api2.jabber.JClient;

public final class MUCCommandHandler_Factory implements Provider<MUCCommandHandler> {
  private final Provider<LessonConductionManager> lessonConductionManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<BooleanValueHolder> sessionDestroyedStateProvider;

  private final Provider<UserSessionData> userSessionDataProvider;

  private final Provider<JClient> jClientProvider;

  private final Provider<ServerTimeSync> differenceWithServerManagerProvider;

  /**
   * Stores the providers without resolving them, so no dependency is obtained until get runs.
   */
  public MUCCommandHandler_Factory(Provider<LessonConductionManager> lessonConductionManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<BooleanValueHolder> sessionDestroyedStateProvider, Provider<UserSessionData> userSessionDataProvider, Provider<JClient> jClientProvider, Provider<ServerTimeSync> differenceWithServerManagerProvider) {
    this.lessonConductionManagerProvider = lessonConductionManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.sessionDestroyedStateProvider = sessionDestroyedStateProvider;
    this.userSessionDataProvider = userSessionDataProvider;
    this.jClientProvider = jClientProvider;
    this.differenceWithServerManagerProvider = differenceWithServerManagerProvider;
  }

  @Override
  public MUCCommandHandler get() {
    // Each call asks every provider again, so whether handlers share dependencies depends on those
    // providers.
    return newInstance(lessonConductionManagerProvider.get(), schedulerProvider.get(), sessionDestroyedStateProvider.get(), userSessionDataProvider.get(), jClientProvider.get(), differenceWithServerManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor; it resolves nothing.
   */
  public static MUCCommandHandler_Factory create(Provider<LessonConductionManager> lessonConductionManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<BooleanValueHolder> sessionDestroyedStateProvider, Provider<UserSessionData> userSessionDataProvider, Provider<JClient> jClientProvider, Provider<ServerTimeSync> differenceWithServerManagerProvider) {
    return new MUCCommandHandler_Factory(lessonConductionManagerProvider, schedulerProvider, sessionDestroyedStateProvider, userSessionDataProvider, jClientProvider, differenceWithServerManagerProvider);
  }

  /**
   * Builds a handler from already resolved values, bypassing the providers; the argument order
   * must match the MUCCommandHandler constructor.
   */
  public static MUCCommandHandler newInstance(LessonConductionManager lessonConductionManager, SchedulerProvider schedulerProvider, BooleanValueHolder sessionDestroyedState, UserSessionData userSessionData, JClient jClient, ServerTimeSync differenceWithServerManager) {
    return new MUCCommandHandler(lessonConductionManager, schedulerProvider, sessionDestroyedState, userSessionData, jClient, differenceWithServerManager);
  }
}
