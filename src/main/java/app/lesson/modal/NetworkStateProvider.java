/*
 * Creates a ConnectivityHolder from a Context and a ConnectivityManager, each taken from its own
 * provider. Both lookups are deferred until get runs, and each call returns a new holder.
 */
package app.lesson.modal;

import javax.inject.Provider;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkStateProvider implements Provider<ConnectivityHolder> {
    public final Provider<Context> contextFactory;
    public final Provider<ConnectivityManager> connectivityManagerFactory;

    public NetworkStateProvider(Provider<Context> contextFactory, Provider<ConnectivityManager> connectivityManagerFactory) {
        this.contextFactory = contextFactory;
        this.connectivityManagerFactory = connectivityManagerFactory;
    }

    @Override
    public ConnectivityHolder get() {
        return new ConnectivityHolder(contextFactory.get(), connectivityManagerFactory.get());
    }
}
