/*
 * Builds a fresh Cicerone around the JournalsPresenter from the injected provider on each get
 * call, pairing that router with a new NavigatorHolder inside one object.
 */
package app.lesson.di;

import app.journals.ui.JournalsPresenter;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;

public final class ChatCiceroneProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<JournalsPresenter> provider;

    public ChatCiceroneProvider(SessionTimer sessionTimer, Provider<JournalsPresenter> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        JournalsPresenter chatRouter = provider.get();
        Cicerone cicerone = Cicerone.create(chatRouter);
        return cicerone;
    }
}
