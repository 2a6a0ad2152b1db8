package app.school.library.main.util

import android.net.Uri

/**
 * URL helpers for the web content screen.
 */
object NetworkUtils {

    /**
     * Gives a link without a scheme ("//host/path" or "host/path") the https scheme, so that the web
     * view and the cookie manager get an absolute URL.
     */
    @JvmStatic
    fun unifyUrl(url: String): String {
        val trimmed = url.trim()
        return when {
            trimmed.startsWith("//") -> "https:$trimmed"
            Uri.parse(trimmed).scheme == null -> "https://$trimmed"
            else -> trimmed
        }
    }

    /**
     * The scheme and host (with port) of the URL: the address the cookies are set for.
     */
    @JvmStatic
    fun getBaseOfUrl(url: String): String {
        val uri = Uri.parse(url)
        val port = if (uri.port != -1) ":${uri.port}" else ""
        return "${uri.scheme}://${uri.host}$port"
    }
}
