/*
 * Reads and writes TeacherSession as a JSON object with a single auth_token string. fromJson scans
 * every key, keeps the last auth_token value it sees and skips all other keys. It builds the
 * session only after the object closes. toJson writes just that one key.
 */
package ru.talrilix.school.data.model.network.teacher

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated [JsonAdapter] for [TeacherSession].
 */
internal class TeacherSessionJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeacherSession>() {

    /**
     * Index 0 in the when below stands for this single name, and any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("auth_token"))

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "authToken")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("TeacherSession").append(')') }

    override fun fromJson(reader: JsonReader): TeacherSession {
        var authToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null token throws here, while an absent key throws missingProperty
                // after endObject, so the two cases give different errors.
                0 -> authToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken",
                        "auth_token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"auth_token":"x","extra":1} the extra pair is skipped and the session holds "x",
        // while {} throws.
        return TeacherSession(
                authToken = authToken ?: throw Util.missingProperty("authToken", "auth_token",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeacherSession?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auth_token")
        stringAdapter.toJson(writer, value_.authToken)
        writer.endObject()
    }
}
