package app.lesson.di;

import app.journals.ui.JournalsPresenter;
import javax.inject.Provider;

public final class ChatNavigatorHolderProvider implements Provider {
    public final SessionTimer sessionTimer;
    public final Provider<f.b.a.b<JournalsPresenter>> provider;

    public ChatNavigatorHolderProvider(SessionTimer sessionTimer, Provider<f.b.a.b<JournalsPresenter>> provider) {
        this.sessionTimer = sessionTimer;
        this.provider = provider;
    }

    @Override
    public Object get() {
        f.b.a.b cicerone = provider.get();
        // The navigator holder comes from the injected cicerone, so navigation commands go through
        // that cicerone's router.
        f.b.a.c navigatorHolder = cicerone.a.a_4;
        return new ChatNavigatorHolder(navigatorHolder);
    }
}
