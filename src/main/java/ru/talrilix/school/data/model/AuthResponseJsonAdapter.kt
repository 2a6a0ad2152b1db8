/*
 * Converts AuthResponse to and from JSON with Moshi. fromJson reads "redirect", "mobile_token" and
 * "cookies" into nullable locals and skips any other key. It then builds the response, failing
 * when a required key is absent or explicitly null. toJson writes the three keys in a fixed order
 * and hands the nested cookie object to the CookieData adapter.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {

    /**
     * Indices 0, 1 and 2 here must match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("redirect", "mobile_token", "cookies")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "redirect")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mobileToken")
    private val cookieDataAdapter: JsonAdapter<CookieData> =
        moshi.adapter(CookieData::class.java, emptySet(), "cookies")

    override fun fromJson(reader: JsonReader): AuthResponse {
        var redirect: String? = null
        var mobileToken: String? = null
        var cookies: CookieData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a non-null property fails at once, naming both the
                // property and the JSON key.
                0 -> redirect = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("redirect", "redirect", reader)
                1 -> mobileToken = nullableStringAdapter.fromJson(reader)
                2 -> cookies = cookieDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookies", "cookies", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared is reported as missing, which is a different error
        // from one that appeared as null.
        return AuthResponse(
            redirect = redirect ?: throw Util.missingProperty("redirect", "redirect", reader),
            mobileToken = mobileToken,
            cookies = cookies ?: throw Util.missingProperty("cookies", "cookies", reader),
        )
    }

    /**
     * A null response throws instead of writing JSON null; only mobile_token may carry a null
     * value.
     */
    override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("redirect")
        stringAdapter.toJson(writer, value_.redirect)
        writer.name("mobile_token")
        nullableStringAdapter.toJson(writer, value_.mobileToken)
        writer.name("cookies")
        cookieDataAdapter.toJson(writer, value_.cookies)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuthResponse)"
}
