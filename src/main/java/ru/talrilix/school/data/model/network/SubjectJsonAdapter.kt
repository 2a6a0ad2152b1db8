/*
 * Maps Subject to and from a JSON object with a required integer id and a required string name.
 * fromJson collects values into nullable locals while scanning keys, then checks for absent keys
 * after endObject. toJson writes id before name.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Subject>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String =
        "GeneratedJsonAdapter(Subject)"

    override fun fromJson(reader: JsonReader): Subject {
        reader.beginObject()

        var id: Int? = null
        var name: String? = null

        while (reader.hasNext()) {
            // Index 0 is id and 1 is name, following the order given to Options.of. A JSON null
            // for either is rejected at once through unexpectedNull, and a later duplicate key
            // overwrites an earlier one.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return Subject(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * value_ must be non-null. Callers that need nullable output wrap this adapter with nullSafe,
     * as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: Subject?) {
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        writer.name("id")

        intAdapter.toJson(writer, value_.id)

        writer.name("name")

        stringAdapter.toJson(writer, value_.name)

        writer.endObject()
    }
}
