/*
 * Provider that builds a new ToastMessageHandler from the injected context on every get() call;
 * the raw Provider type makes get() return Object.
 */
package app.fragment.message;

import android.content.Context;

public final class LocalStorageFactory implements javax.inject.Provider {
    public final javax.inject.Provider<Context> contextProvider;

    public LocalStorageFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        return new ToastMessageHandler(context);
    }
}
