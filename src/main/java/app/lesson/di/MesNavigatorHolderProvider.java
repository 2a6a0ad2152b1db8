/*
 * Takes a Cicerone from the injected provider, pulls out its NavigatorHolder and wraps it in a new
 * ConnectionEventForwarder. The forwarder is bound to that Cicerone's navigator slot, so it must
 * come from the same Cicerone the matching router belongs to.
 */
package app.lesson.di;

import app.di.ErrorHandlerPresenter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class MesNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<Cicerone<ErrorHandlerPresenter>> provider;

    public MesNavigatorHolderProvider(SessionTimer sessionTimer, Provider<Cicerone<ErrorHandlerPresenter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        Cicerone cicerone = provider.get();
        NavigatorHolder navigatorHolder = cicerone.getNavigatorHolder();
        return new ConnectionEventForwarder(navigatorHolder);
    }
}
