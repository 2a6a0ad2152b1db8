package app.lesson.di;

import app.di.singleton.ConductionDialogAction;
import javax.inject.Provider;

public final class StudentLessonNavigatorHolderProvider implements Provider {
    public final SessionTimer module;
    public final Provider<f.b.a.b<ConductionDialogAction>> provider;

    public StudentLessonNavigatorHolderProvider(SessionTimer module, Provider<f.b.a.b<ConductionDialogAction>> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        f.b.a.b cicerone = provider.get();
        // The holder wraps the navigator holder taken from the injected cicerone, which binds it
        // to that cicerone's router.
        f.b.a.c navigatorHolder = cicerone.a.a_4;
        return new StudentLessonNavigatorHolder(navigatorHolder);
    }
}
