/*
 * Builds JClient instances from nine providers: the connector, session state, user data, message
 * factory and parser, preferences, lesson conduction manager and handler, and the stand URL
 * source. Construction and create only keep the providers. On every call, get resolves all nine in
 * argument order and hands them to newInstance, which calls the JClient constructor. Each get
 * yields a fresh JClient. Whether clients share a connector is decided only by
 * jClientConnectorProvider.
 */
package ru.talrilix.school.library.api2.jabber;

import app.lesson.lifecycle.LessonConductionManager;
import app.lesson.modal.LessonConductionHandler;
import app.session.BooleanValueHolder;
import app.session.UserSessionData;
import app.di.context.RandomPreferences;
import app.stand.StandUrlProvider;

import javax.inject.Provider;

public final class JClient_Factory implements Provider {
  /**
   * Resolved first in get. When this is wired to a JClientConnector_Factory, each resolution
   * builds a new JClientConnector and pulls that factory's six dependencies with it.
   */
  private final Provider<JClientConnector> jClientConnectorProvider;

  private final Provider<BooleanValueHolder> sessionDestroyedStateProvider;

  private final Provider<UserSessionData> userSessionDataProvider;

  private final Provider<JabberMessageFactory> messageFactoryProvider;

  private final Provider<JabberMessageParser> messageParserProvider;

  /**
   * Typed as RandomPreferences; get passes its value as the jabberSettingsManager argument.
   */
  private final Provider<RandomPreferences> jabberSettingsManagerProvider;

  private final Provider<LessonConductionManager> lcManagerProvider;

  /**
   * Typed as LessonConductionHandler and passed to JClient as lessonActivityOpener.
   */
  private final Provider<LessonConductionHandler> lessonActivityOpenerProvider;

  /**
   * Typed as StandUrlProvider and passed as standStorage, the last constructor argument.
   */
  private final Provider<StandUrlProvider> standStorageProvider;

  public JClient_Factory(Provider<JClientConnector> jClientConnectorProvider,
      Provider<BooleanValueHolder> sessionDestroyedStateProvider,
      Provider<UserSessionData> userSessionDataProvider,
      Provider<JabberMessageFactory> messageFactoryProvider,
      Provider<JabberMessageParser> messageParserProvider,
      Provider<RandomPreferences> jabberSettingsManagerProvider,
      Provider<LessonConductionManager> lcManagerProvider,
      Provider<LessonConductionHandler> lessonActivityOpenerProvider,
      Provider<StandUrlProvider> standStorageProvider) {
    this.jClientConnectorProvider = jClientConnectorProvider;
    this.sessionDestroyedStateProvider = sessionDestroyedStateProvider;
    this.userSessionDataProvider = userSessionDataProvider;
    this.messageFactoryProvider = messageFactoryProvider;
    this.messageParserProvider = messageParserProvider;
    this.jabberSettingsManagerProvider = jabberSettingsManagerProvider;
    this.lcManagerProvider = lcManagerProvider;
    this.lessonActivityOpenerProvider = lessonActivityOpenerProvider;
    this.standStorageProvider = standStorageProvider;
  }

  /**
   * Same as the constructor; each call makes a separate factory with no state shared between them.
   */
  public static JClient_Factory create(Provider<JClientConnector> jClientConnectorProvider,
      Provider<BooleanValueHolder> sessionDestroyedStateProvider,
      Provider<UserSessionData> userSessionDataProvider,
      Provider<JabberMessageFactory> messageFactoryProvider,
      Provider<JabberMessageParser> messageParserProvider,
      Provider<RandomPreferences> jabberSettingsManagerProvider,
      Provider<LessonConductionManager> lcManagerProvider,
      Provider<LessonConductionHandler> lessonActivityOpenerProvider,
      Provider<StandUrlProvider> standStorageProvider) {
    return new JClient_Factory(jClientConnectorProvider, sessionDestroyedStateProvider, userSessionDataProvider, messageFactoryProvider, messageParserProvider, jabberSettingsManagerProvider, lcManagerProvider, lessonActivityOpenerProvider, standStorageProvider);
  }

  /**
   * Resolves nothing itself; get funnels into it with the nine provider results.
   */
  public static JClient newInstance(JClientConnector jClientConnector,
      BooleanValueHolder sessionDestroyedState, UserSessionData userSessionData,
      JabberMessageFactory messageFactory, JabberMessageParser messageParser,
      RandomPreferences jabberSettingsManager, LessonConductionManager lcManager,
      LessonConductionHandler lessonActivityOpener, StandUrlProvider standStorage) {
    return new JClient(jClientConnector, sessionDestroyedState, userSessionData, messageFactory, messageParser, jabberSettingsManager, lcManager, lessonActivityOpener, standStorage);
  }

  /**
   * Every parameter type here is distinct, so a misordered argument fails to compile rather than
   * silently swapping two dependencies.
   */
  @Override
  public JClient get() {
    return newInstance(jClientConnectorProvider.get(), sessionDestroyedStateProvider.get(), userSessionDataProvider.get(), messageFactoryProvider.get(), messageParserProvider.get(), jabberSettingsManagerProvider.get(), lcManagerProvider.get(), lessonActivityOpenerProvider.get(), standStorageProvider.get());
  }
}
