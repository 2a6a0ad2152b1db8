/*
 * Takes a Cicerone from the injected provider, pulls out its NavigatorHolder and wraps it in a new
 * SessionEventForwarder. The forwarder is bound to that Cicerone's navigator slot, so it must come
 * from the same Cicerone the matching router belongs to.
 */
package app.lesson.di;

import app.di.singleton.ConductionDialogAction;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class StudentLessonNavigatorHolderProvider implements Provider {
    public final SessionTimer module;
    public final Provider<Cicerone<ConductionDialogAction>> provider;

    public StudentLessonNavigatorHolderProvider(SessionTimer module, Provider<Cicerone<ConductionDialogAction>> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        Cicerone cicerone = provider.get();
        NavigatorHolder navigatorHolder = cicerone.getNavigatorHolder();
        return new SessionEventForwarder(navigatorHolder);
    }
}
