/*
 * Builds a fresh Cicerone around the ConductionDialogAction from the injected provider on each get
 * call, pairing that router with a new NavigatorHolder. The field named module holds the
 * SessionTimer passed in.
 */
package app.lesson.di;

import app.di.singleton.ConductionDialogAction;
import javax.inject.Provider;
import ru.terrakok.cicerone.Cicerone;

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
        Cicerone cicerone = Cicerone.create(studentLessonFlowRouter);
        return cicerone;
    }
}
