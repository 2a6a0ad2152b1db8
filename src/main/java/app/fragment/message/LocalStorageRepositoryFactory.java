/*
 * Provider that fetches a ToastMessageHandler from its injected provider and wraps it in a new
 * MessageDispatcher on every get() call, returned as a raw Object.
 */
package app.fragment.message;

public final class LocalStorageRepositoryFactory implements javax.inject.Provider {
    public final javax.inject.Provider<ToastMessageHandler> messageHandlerProvider;

    public LocalStorageRepositoryFactory(javax.inject.Provider<ToastMessageHandler> messageHandlerProvider) {
        this.messageHandlerProvider = messageHandlerProvider;
    }

    @Override
    public Object get() {
        ToastMessageHandler messageHandler = this.messageHandlerProvider.get();
        return new MessageDispatcher(messageHandler);
    }
}
