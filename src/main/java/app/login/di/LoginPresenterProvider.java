package app.login.di;

import app.jabber.di.SessionLifecycleManager;
import app.session2.TextBookProvider;
import app.chat.service.ConnectionConfig;
import app.login.routing.LoginRouter;
import app.session3.MainSessionProvider;
import ru.talrilix.school.library.api2.util.JabberUtils;

/**
 * This provider holds six dependency providers and resolves them only when a presenter is
 * requested. Nothing is fetched at construction.
 */
public final class LoginPresenterProvider implements w2.a.a {
    public final w2.a.a<LoginRouter> routerProvider;
    public final w2.a.a<TextBookProvider> storageProvider;
    public final w2.a.a<SessionLifecycleManager> sessionProvider;
    public final w2.a.a<ConnectionConfig> configProvider;
    public final w2.a.a<JabberUtils> utilsProvider;
    public final w2.a.a<MainSessionProvider> settingsProvider;

    /**
     * The parameter order here is the order the providers are forwarded to LoginPresenter2.
     * Reordering one without the other swaps the dependencies.
     */
    public LoginPresenterProvider(w2.a.a<LoginRouter> routerProvider,
                                  w2.a.a<TextBookProvider> storageProvider,
                                  w2.a.a<SessionLifecycleManager> sessionProvider,
                                  w2.a.a<ConnectionConfig> configProvider,
                                  w2.a.a<JabberUtils> utilsProvider,
                                  w2.a.a<MainSessionProvider> settingsProvider) {
        this.routerProvider = routerProvider;
        this.storageProvider = storageProvider;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.utilsProvider = utilsProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        // All six providers are asked in field order on every call, so each LoginPresenter2 gets
        // whatever instances their scopes yield at that time.
        return new LoginPresenter2(routerProvider.get(),
                storageProvider.get(),
                sessionProvider.get(),
                configProvider.get(),
                utilsProvider.get(),
                settingsProvider.get());
    }

}
