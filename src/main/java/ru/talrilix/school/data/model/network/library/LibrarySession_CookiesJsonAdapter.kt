/*
 * Reads and writes LibrarySession.Cookies JSON, mapping user_id, profile_id and auth_token onto
 * the three constructor properties. fromJson collects each value into a nullable local while it
 * scans the keys. It builds the object only after the whole JSON object is consumed, so key order
 * does not matter. One Long adapter serves both id fields.
 */
package ru.talrilix.school.data.model.network.library

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LibrarySession_CookiesJsonAdapter(moshi: Moshi) : JsonAdapter<LibrarySession.Cookies>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "profile_id",
            "auth_token")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "authenticationToken")

    override fun toString(): String {
        return "GeneratedJsonAdapter(LibrarySession.Cookies)"
    }

    override fun fromJson(reader: JsonReader): LibrarySession.Cookies {
        reader.beginObject()
        var userId: Long? = null
        var profileId: Long? = null
        var authenticationToken: String? = null
        while (reader.hasNext()) {
            // selectName returns an index into options, so 0, 1 and 2 follow the order user_id,
            // profile_id, auth_token. Reordering the options list would send values to the wrong
            // properties.
            when (reader.selectName(this.options)) {
                0 -> userId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "user_id", reader)
                1 -> profileId = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("profileId", "profile_id", reader)
                2 -> authenticationToken = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("authenticationToken", "auth_token", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, including nested
                    // objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty here. For
        // example, {"user_id":1,"profile_id":2} fails on authenticationToken.
        return LibrarySession.Cookies(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                profileId = profileId ?: throw Util.missingProperty("profileId", "profile_id", reader),
                authenticationToken = authenticationToken ?: throw
                Util.missingProperty("authenticationToken", "auth_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LibrarySession.Cookies?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the fixed order user_id, profile_id, auth_token.
        writer.beginObject()
        writer.name("user_id")
        this.longAdapter.toJson(writer, value_.userId)
        writer.name("profile_id")
        this.longAdapter.toJson(writer, value_.profileId)
        writer.name("auth_token")
        this.stringAdapter.toJson(writer, value_.authenticationToken)
        writer.endObject()
    }
}
