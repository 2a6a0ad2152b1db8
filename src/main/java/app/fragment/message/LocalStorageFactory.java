package app.fragment.message;

import android.content.Context;

/**
 * Makes a new ToastMessageHandler from the context provider on each get(), whatever the class name
 * suggests.
 */
public final class LocalStorageFactory implements w2.a.a {
    public final w2.a.a<Context> contextProvider;

    public LocalStorageFactory(w2.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        return new ToastMessageHandler(context);
    }
}
