package app.lesson.di;

import app.di.singleton.ConductionDialogAction;
import javax.inject.Provider;

public final class StudentLessonCiceroneProvider implements Provider {
    public final SessionTimer module;
    public final Provider<ConductionDialogAction> routerProvider;

    public StudentLessonCiceroneProvider(SessionTimer module, Provider<ConductionDialogAction> routerProvider) {
        this.module = module;
        this.routerProvider = routerProvider;
    }

    @Override
    public Object get() {
        ConductionDialogAction studentLessonFlowRouter = routerProvider.get();
        // Each call creates a new cicerone around the router from the injected provider.
        f.b.a.b cicerone = new f.b.a.b<>(studentLessonFlowRouter);
        return cicerone;
    }
}
