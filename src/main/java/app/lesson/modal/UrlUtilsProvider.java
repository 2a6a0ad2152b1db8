package app.lesson.modal;

import android.net.ConnectivityManager;

/**
 * Builds a new ExternalLinkOpener on every get(), fetching the ConnectivityManager each time.
 */
public final class UrlUtilsProvider implements w2.a.a<ExternalLinkOpener> {
    public final w2.a.a<ConnectivityManager> connectivityManagerFactory;

    public UrlUtilsProvider(w2.a.a<ConnectivityManager> connectivityManagerFactory) {
        this.connectivityManagerFactory = connectivityManagerFactory;
    }

    @Override
    public ExternalLinkOpener get() {
        return new ExternalLinkOpener(connectivityManagerFactory.get());
    }
}
