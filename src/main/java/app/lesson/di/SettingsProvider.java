/*
 * Passes the LessonTemplateChecker obtained from the injected provider straight through on each
 * get call, with no wrapping, construction or caching of its own.
 */
package app.lesson.di;

import app.lesson.modal.LessonTemplateChecker;
import javax.inject.Provider;

public final class SettingsProvider implements Provider {
    public final SessionModule module;
    public final Provider<LessonTemplateChecker> provider;

    public SettingsProvider(SessionModule module, Provider<LessonTemplateChecker> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        LessonTemplateChecker impl = provider.get();
        return impl;
    }
}
