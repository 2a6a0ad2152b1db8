/*
 * X509 trust manager that forwards client and server certificate checks to the platform's default
 * trust manager, which throws when it rejects a chain, while reporting no accepted issuers.
 */
package app.net.ssl

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllManager : X509TrustManager {
    // Delegates certificate checks to the platform's default trust manager
    private val defaultTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            // Passing a null KeyStore initialises the factory with the system's default trusted
            // certificate store.
            init(null as KeyStore?)
            // first() throws NoSuchElementException if the factory yields no X509 manager, so
            // construction fails.
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    /**
     * Returns a new empty array regardless of what the delegate would list.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
        defaultTrustManager.checkClientTrusted(certs, authType)
    }

    override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
        defaultTrustManager.checkServerTrusted(certs, authType)
    }
}
