package app.fragment.message;

/**
 * Wraps the provided ToastMessageHandler in a new MessageDispatcher on each get().
 */
public final class LocalStorageRepositoryFactory implements w2.a.a {
    public final w2.a.a<ToastMessageHandler> storageProvider;

    public LocalStorageRepositoryFactory(w2.a.a<ToastMessageHandler> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        ToastMessageHandler storage = this.storageProvider.get();
        return new MessageDispatcher(storage);
    }
}
