/*
 * Builds a fresh Cicerone around the DefaultMelbeVoAdapter from the injected provider on each get
 * call, pairing that router with a new NavigatorHolder inside one object.
 */
package app.lesson.di;

import app.profile.factory.DefaultMelbeVoAdapter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;

public final class MelbeVoCiceroneProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<DefaultMelbeVoAdapter> provider;

    public MelbeVoCiceroneProvider(SessionTimer sessionTimer, Provider<DefaultMelbeVoAdapter> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        DefaultMelbeVoAdapter melbeVoRouter = provider.get();
        Cicerone cicerone = Cicerone.create(melbeVoRouter);
        return cicerone;
    }
}
