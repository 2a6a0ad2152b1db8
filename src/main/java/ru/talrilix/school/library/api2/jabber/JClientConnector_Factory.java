/*
 * Builds JClientConnector instances from six injected providers. The constructor and create only
 * store the providers, and nothing is resolved until get. get asks each provider for a value in
 * the constructor's argument order and passes the values to newInstance. Each get call builds a
 * new JClientConnector. Whether the six dependencies are shared between connectors depends only on
 * what the providers return.
 */
package ru.talrilix.school.library.api2.jabber;

import app.session.BooleanValueHolder;
import app.session.UserSessionData;

import javax.inject.Provider;

import ru.talrilix.school.library.api.AuthRefresher;

public final class JClientConnector_Factory implements Provider {
  /**
   * Supplies the BooleanValueHolder that the connector receives as its session-destroyed state;
   * each of the other fields likewise feeds exactly one constructor argument.
   */
  private final Provider<BooleanValueHolder> sessionDestroyedStateProvider;

  private final Provider<UserSessionData> userSessionDataProvider;

  private final Provider<JabberMessageParser> messageParserProvider;

  private final Provider<QueueHandler> handlerProvider;

  private final Provider<WebSocketFactory> webSocketFactoryProvider;

  private final Provider<AuthRefresher> authRefresherProvider;

  public JClientConnector_Factory(Provider<BooleanValueHolder> sessionDestroyedStateProvider,
      Provider<UserSessionData> userSessionDataProvider,
      Provider<JabberMessageParser> messageParserProvider,
      Provider<QueueHandler> handlerProvider,
      Provider<WebSocketFactory> webSocketFactoryProvider,
      Provider<AuthRefresher> authRefresherProvider) {
    this.sessionDestroyedStateProvider = sessionDestroyedStateProvider;
    this.userSessionDataProvider = userSessionDataProvider;
    this.messageParserProvider = messageParserProvider;
    this.handlerProvider = handlerProvider;
    this.webSocketFactoryProvider = webSocketFactoryProvider;
    this.authRefresherProvider = authRefresherProvider;
  }

  /**
   * Equivalent to calling the constructor and adds no caching, so two calls yield two independent
   * factories.
   */
  public static JClientConnector_Factory create(
      Provider<BooleanValueHolder> sessionDestroyedStateProvider,
      Provider<UserSessionData> userSessionDataProvider,
      Provider<JabberMessageParser> messageParserProvider,
      Provider<QueueHandler> handlerProvider,
      Provider<WebSocketFactory> webSocketFactoryProvider,
      Provider<AuthRefresher> authRefresherProvider) {
    return new JClientConnector_Factory(sessionDestroyedStateProvider, userSessionDataProvider, messageParserProvider, handlerProvider, webSocketFactoryProvider, authRefresherProvider);
  }

  /**
   * Builds a connector from already resolved values without touching any provider; get also routes
   * through here.
   */
  public static JClientConnector newInstance(BooleanValueHolder sessionDestroyedState,
      UserSessionData userSessionData, JabberMessageParser messageParser, QueueHandler handler,
      WebSocketFactory webSocketFactory, AuthRefresher authRefresher) {
    return new JClientConnector(sessionDestroyedState, userSessionData, messageParser, handler, webSocketFactory, authRefresher);
  }

  @Override
  public JClientConnector get() {
    return newInstance(sessionDestroyedStateProvider.get(), userSessionDataProvider.get(), messageParserProvider.get(), handlerProvider.get(), webSocketFactoryProvider.get(), authRefresherProvider.get());
  }
}
