package app.lesson.modal;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Builds a new ConnectivityHolder on every get(), fetching Context and ConnectivityManager fresh
 * each time.
 */
public final class NetworkStateProvider implements w2.a.a<ConnectivityHolder> {
    public final w2.a.a<Context> contextFactory;
    public final w2.a.a<ConnectivityManager> connectivityManagerFactory;

    public NetworkStateProvider(w2.a.a<Context> contextFactory, w2.a.a<ConnectivityManager> connectivityManagerFactory) {
        this.contextFactory = contextFactory;
        this.connectivityManagerFactory = connectivityManagerFactory;
    }

    @Override
    public ConnectivityHolder get() {
        return new ConnectivityHolder(contextFactory.get(), connectivityManagerFactory.get());
    }
}
