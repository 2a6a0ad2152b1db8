package app.lesson.di;

import app.di.ErrorHandlerPresenter;
import javax.inject.Provider;

public final class MesNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<f.b.a.b<ErrorHandlerPresenter>> provider;

    public MesNavigatorHolderProvider(SessionTimer sessionTimer, Provider<f.b.a.b<ErrorHandlerPresenter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        f.b.a.b cicerone = provider.get();
        // The navigator holder comes from the injected cicerone, so it pairs with that cicerone's
        // router.
        f.b.a.c navigatorHolder = cicerone.a.a_4;
        return new MesNavigatorHolder(navigatorHolder);
    }
}
