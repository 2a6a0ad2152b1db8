/*
 * Converts a LibrarySession to and from JSON. It handles only the outer object and passes the
 * nested cookies value to the adapter Moshi supplies for LibrarySession.Cookies. Reading accepts
 * the cookies key at any position and fails if it is absent or null. Writing always emits the
 * single cookies key.
 */
package ru.talrilix.school.data.model.network.library

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LibrarySessionJsonAdapter(moshi: Moshi) : JsonAdapter<LibrarySession>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cookies")

    private val cookiesAdapter: JsonAdapter<LibrarySession.Cookies>
        = moshi.adapter(LibrarySession.Cookies::class.java, emptySet(), "cookies")

    override fun toString(): String {
        return "GeneratedJsonAdapter(LibrarySession)"
    }

    override fun fromJson(reader: JsonReader): LibrarySession {
        reader.beginObject()
        var cookies: LibrarySession.Cookies? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated cookies key overwrites the earlier value. A JSON null here throws at
                // once, before the missing-property check runs.
                0 -> cookies = this.cookiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookies",
                        "cookies", reader)
                -1 -> {
                    // Unknown keys and their values are consumed and dropped, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LibrarySession(
                cookies = cookies ?: throw Util.missingProperty("cookies", "cookies", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LibrarySession?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cookies")
        this.cookiesAdapter.toJson(writer, value_.cookies)
        writer.endObject()
    }
}
