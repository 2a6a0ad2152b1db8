/*
 * Helpers for HTTP requests. checkResponse turns any non-200 status into an HttpException that is
 * logged and thrown. The exception carries the status, URL, error body, the body's JSON
 * description and the given headers. buildHeaders produces JSON accept and content-type headers
 * plus a Cookie carrying the auth token and the current profile id.
 */
package app.net.http

import app.session2.TextBookProvider
import f.a.a.a.n2.logging.CrashReporter
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import ru.talrilix.school.library.api2.core.HttpException
import ru.talrilix.school.library.api2.util.Tags

object HttpRequests2 {
    private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    @Throws(HttpException::class)
    fun checkResponse(connection: HttpURLConnection, content: String?, headers: Map<String, String>) {
        val status = connection.responseCode
        // Only exactly 200 passes, so a 201 or 204 response also throws.
        if (status != HttpURLConnection.HTTP_OK) {
            // Try read error stream
            var errorContent = content
            try {
                val baos = ByteArrayOutputStream()
                // getErrorStream can return null when the server sent no error body. Any failure
                // while copying is caught, and the passed-in content is kept.
                org.apache.commons.io.IOUtils.copy(connection.errorStream, baos)
                errorContent = baos.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The connection is closed in finally, even when reading the error stream fails.
                connection.disconnect()
            }
            val exception = HttpException(
                status,
                connection.url.toExternalForm(),
                errorContent ?: connection.responseMessage,
                parseErrorDescription(errorContent),
                headers
            )
            Tags.w("Exception while executing request", exception, "HttpRequests")
            throw exception
        }
    }

    fun buildHeaders(authToken: String): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val contact = TextBookProvider.getCurrentProfile()
        if (contact == null) {
            // Without a current profile the problem is reported, and the map is returned without
            // any Cookie header.
            CrashReporter.reportMessage("We must be logon", "TESTING_SYSTEM")
        } else {
            // For token abc and profile 7 this gives auth_token=abc; profile_id=7; the token is
            // inserted without encoding.
            headers["Cookie"] = "auth_token=$authToken; profile_id=" + contact.profileId
        }
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        return headers
    }

    /**
     * Returns null for a null body, for text that is not a JSON object, and for a JSON object
     * without a description key.
     */
    fun parseErrorDescription(errorBody: String?): String? {
        if (errorBody == null) {
            return null
        }
        try {
            val jsonObject = JSONObject(errorBody)
            if (jsonObject.has("description")) {
                return jsonObject.getString("description")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
