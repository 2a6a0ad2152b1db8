/*
 * Supplies a new WakeLockHolder on every get call, built around whatever Context the injected
 * context provider yields at that moment; nothing is cached here.
 */
package app.lesson.di;

import android.content.Context;
import app.lesson.modal.WakeLockHolder;
import javax.inject.Provider;

public final class AppContextStorageProvider implements Provider {
    public final SessionModule module;
    public final Provider<Context> contextProvider;

    public AppContextStorageProvider(SessionModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        return new WakeLockHolder(context);
    }
}
