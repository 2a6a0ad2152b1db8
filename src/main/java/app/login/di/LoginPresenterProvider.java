/*
 * Assembles a new LoginPresenter2 on each get() from six injected providers: router, textbook,
 * session lifecycle, connection config, Jabber utils and main session. Each dependency is resolved
 * from its provider only when get() runs. Every new presenter therefore receives whatever
 * instances those providers return at that moment.
 */
package app.login.di;

import javax.inject.Provider;

import app.jabber.di.SessionLifecycleManager;
import app.session2.TextBookProvider;
import app.chat.service.ConnectionConfig;
import app.login.routing.LoginRouter;
import app.session3.MainSessionProvider;
import ru.talrilix.school.library.api2.util.JabberUtils;

public final class LoginPresenterProvider implements Provider {
    public final Provider<LoginRouter> routerProvider;
    public final Provider<TextBookProvider> textBookProvider;
    public final Provider<SessionLifecycleManager> sessionLifecycleManagerProvider;
    public final Provider<ConnectionConfig> configProvider;
    public final Provider<JabberUtils> utilsProvider;
    public final Provider<MainSessionProvider> mainSessionProvider;

    /**
     * Stores the providers unresolved; nothing is fetched until get() is called.
     */
    public LoginPresenterProvider(Provider<LoginRouter> routerProvider,
                                  Provider<TextBookProvider> textBookProvider,
                                  Provider<SessionLifecycleManager> sessionLifecycleManagerProvider,
                                  Provider<ConnectionConfig> configProvider,
                                  Provider<JabberUtils> utilsProvider,
                                  Provider<MainSessionProvider> mainSessionProvider) {
        this.routerProvider = routerProvider;
        this.textBookProvider = textBookProvider;
        this.sessionLifecycleManagerProvider = sessionLifecycleManagerProvider;
        this.configProvider = configProvider;
        this.utilsProvider = utilsProvider;
        this.mainSessionProvider = mainSessionProvider;
    }

    @Override
    public Object get() {
        // The six get() calls are evaluated left to right, so the router is obtained first and the
        // main session last.
        return new LoginPresenter2(routerProvider.get(),
                textBookProvider.get(),
                sessionLifecycleManagerProvider.get(),
                configProvider.get(),
                utilsProvider.get(),
                mainSessionProvider.get());
    }

}
