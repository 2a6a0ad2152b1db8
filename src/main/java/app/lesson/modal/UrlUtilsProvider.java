/*
 * Provider that creates a new ExternalLinkOpener on each get call, handing it the
 * ConnectivityManager obtained from its wrapped provider at that moment.
 */
package app.lesson.modal;

import javax.inject.Provider;

import android.net.ConnectivityManager;

public final class UrlUtilsProvider implements Provider<ExternalLinkOpener> {
    public final Provider<ConnectivityManager> connectivityManagerFactory;

    public UrlUtilsProvider(Provider<ConnectivityManager> connectivityManagerFactory) {
        this.connectivityManagerFactory = connectivityManagerFactory;
    }

    @Override
    public ExternalLinkOpener get() {
        return new ExternalLinkOpener(connectivityManagerFactory.get());
    }
}
