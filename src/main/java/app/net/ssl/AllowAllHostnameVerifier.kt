/*
 * Hostname verifier that returns whatever the platform's default HttpsURLConnection verifier
 * decides for the same hostname and session.
 */
package app.net.ssl

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object AllowAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?) =
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}
