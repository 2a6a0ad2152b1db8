/*
 * Takes a Cicerone from the injected provider, pulls out its NavigatorHolder and wraps it in a new
 * AuthEventForwarder. The forwarder is bound to that Cicerone's navigator slot, so it must come
 * from the same Cicerone the matching router belongs to.
 */
package app.lesson.di;

import app.profile.factory.DefaultMelbeVoAdapter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class MelbeVoNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<Cicerone<DefaultMelbeVoAdapter>> provider;

    public MelbeVoNavigatorHolderProvider(SessionTimer sessionTimer, Provider<Cicerone<DefaultMelbeVoAdapter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        Cicerone cicerone = provider.get();
        NavigatorHolder navigatorHolder = cicerone.getNavigatorHolder();
        return new AuthEventForwarder(navigatorHolder);
    }
}
