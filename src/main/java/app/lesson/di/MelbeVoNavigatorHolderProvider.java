package app.lesson.di;

import app.profile.factory.DefaultMelbeVoAdapter;
import javax.inject.Provider;

public final class MelbeVoNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<f.b.a.b<DefaultMelbeVoAdapter>> provider;

    public MelbeVoNavigatorHolderProvider(SessionTimer sessionTimer, Provider<f.b.a.b<DefaultMelbeVoAdapter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        f.b.a.b cicerone = provider.get();
        // The navigator holder is taken from the injected cicerone, so it stays tied to the router
        // of that cicerone.
        f.b.a.c navigatorHolder = cicerone.a.a_4;
        return new MelbeVoNavigatorHolder(navigatorHolder);
    }
}
