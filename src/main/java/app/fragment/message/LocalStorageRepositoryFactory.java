package app.fragment.message;

/**
 * Wraps the provided ToastMessageHandler in a new MessageDispatcher on each get().
 */
public final class LocalStorageRepositoryFactory implements javax.inject.Provider {
    public final javax.inject.Provider<ToastMessageHandler> storageProvider;

    public LocalStorageRepositoryFactory(javax.inject.Provider<ToastMessageHandler> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        ToastMessageHandler storage = this.storageProvider.get();
        return new MessageDispatcher(storage);
    }
}
