/*
 * Turns a throwable into a message to show the user. Timeout, SSL and unknown-host errors map to
 * fixed resource strings. For Retrofit HTTP errors the text comes from the JSON error body's
 * "message" field, then its "description" field, then the exception message. That text is kept as
 * is if it contains Cyrillic; otherwise a known status code replaces it with a localized string.
 * Any other throwable yields its own message, and the generic error string is the last fallback.
 */
package app.network.errors

import android.content.Context
import android.content.res.Resources
import app.errors.ErrorDescriber
import app.session2.TextBookProvider
import org.json.JSONObject
import ru.talrilix.school.R
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import javax.net.ssl.SSLException

class ErrorMessageResolver (
    context: Context,
    textBookProvider: TextBookProvider ): ErrorDescriber {

    /**
     * Uses the application context, so a long-lived resolver does not hold a shorter-lived
     * context.
     */
    private val appContext: Context = context.applicationContext

    override fun describe(t: Throwable): String {
        val resources: Resources = appContext.resources
        var message: String? = null
        if (t != null) {
            if (t is SocketTimeoutException) {
                message = resources.getString(R.string.timeout_exception)
            } else if (t is SSLException) {
                message = resources.getString(R.string.ssl_exception)
            } else if (t is retrofit2.HttpException) {
                val response: retrofit2.Response<*>? = t.response()
                // The body becomes an empty string when there is no response or no error body.
                // Parsing then throws, and both JSON lookups fall through.
                var body = response?.errorBody()?.string() ?: ""

                try {
                    // A parse failure or a missing key leaves message null, so the next source is
                    // tried.
                    message = JSONObject(body).getString("message")
                } catch (err: Exception) {

                }

                if (message == null) {
                    try {
                        message = JSONObject(body).getString("description")
                    } catch (err: Exception) {

                    }
                }

                if (message == null) {
                    message = t.message
                }

                // For example, a server text containing Cyrillic is returned unchanged. An
                // English-only text on a 404 is replaced by the error_404 string.
                if (message != null && Pattern.matches(".*\\p{InCyrillic}.*", message)) {
                    // server message already contains Cyrillic text, use it as is
                } else {
                    // otherwise map the status code to a localized message
                    val errCode: Int = t.code()

                    // A code not listed here, such as 418, gives null, so the text from the body
                    // or the exception is kept.
                    message =
                        when (errCode) {
                            HttpURLConnection.HTTP_BAD_REQUEST -> resources.getString(R.string.error_400)
                            HttpURLConnection.HTTP_INTERNAL_ERROR,
                            HttpURLConnection.HTTP_BAD_GATEWAY ->  resources.getString(R.string.error_500)
                            HttpURLConnection.HTTP_NOT_FOUND -> resources.getString(R.string.error_404)
                            HttpURLConnection.HTTP_UNAUTHORIZED -> resources.getString(R.string.error_401)
                            HttpURLConnection.HTTP_FORBIDDEN -> resources.getString(R.string.error_403)
                            HttpURLConnection.HTTP_UNAVAILABLE -> resources.getString(R.string.error_503)
                            HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> resources.getString(R.string.error_504)
                            else -> null
                        } ?: message // fall back to the server's message
                }

            } else if (t is UnknownHostException) {
                message = resources.getString(R.string.unknown_host_exception)
            } else {
                message = t.message
            }
        }

        // This is reached with null when, for example, the throwable has no message or the body
        // and exception give nothing.
        return message ?: resources.getString(R.string.error)
    }

}
