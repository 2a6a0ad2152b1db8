/*
 * Builds a fresh Cicerone around the ErrorHandlerPresenter from the injected provider on each get
 * call, pairing that router with a new NavigatorHolder inside one object.
 */
package app.lesson.di;

import app.di.ErrorHandlerPresenter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;

public final class MesCiceroneProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<ErrorHandlerPresenter> provider;

    public MesCiceroneProvider(SessionTimer sessionTimer, Provider<ErrorHandlerPresenter> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        ErrorHandlerPresenter mesRouter = provider.get();
        Cicerone cicerone = Cicerone.create(mesRouter);
        return cicerone;
    }
}
