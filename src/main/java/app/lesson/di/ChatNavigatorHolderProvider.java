/*
 * Takes a Cicerone from the injected provider, pulls out its NavigatorHolder and wraps it in a new
 * ProfileEventForwarder. The forwarder is bound to that Cicerone's navigator slot, so it must come
 * from the same Cicerone the matching router belongs to.
 */
package app.lesson.di;

import app.journals.ui.JournalsPresenter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class ChatNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<Cicerone<JournalsPresenter>> provider;

    public ChatNavigatorHolderProvider(SessionTimer sessionTimer, Provider<Cicerone<JournalsPresenter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        Cicerone cicerone = provider.get();
        NavigatorHolder navigatorHolder = cicerone.getNavigatorHolder();
        return new ProfileEventForwarder(navigatorHolder);
    }
}
