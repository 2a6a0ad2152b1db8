/*
 * Formats header maps as text for logging, replacing any Auth-Token value (matched
 * case-insensitively) with hidden. Also URL-encodes single values as UTF-8, returning an empty
 * string for null.
 */
package app.net.http

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object RequestFormatter {
    fun formatHeaders(headers: Map<String, String>): String {
        val sb = StringBuilder("{")
        for ((key, value) in headers) {
            // The builder already holds the opening brace, so every entry is preceded by a
            // newline; headers A=1 give {, a newline, A: 1 and the closing }.
            if (sb.length > 0) {
                sb.append("\n")
            }
            var newValue = value
            if ("Auth-Token".equals(key, ignoreCase = true)) {
                newValue = "hidden"
            }
            sb.append(key).append(": ").append(newValue)
        }
        return sb.append("}").toString()
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun urlEncode(value: Any?): String {
        if (value != null) {
            // The value's toString is encoded, so a space becomes a plus sign.
            return URLEncoder.encode(value.toString(), "UTF-8")
        }
        return ""
    }
}
