/*
 * Converts CurriculasStudent to and from JSON, mapping the keys id and students_count onto the two
 * Int properties. Reading walks the object key by key and keeps each value in a nullable local. It
 * builds the object only after the closing brace, so both keys must be present and non-null.
 * Writing emits the same two keys in a fixed order.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurriculasStudentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurriculasStudent>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "students_count")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    override fun toString(): String =
        "GeneratedJsonAdapter(CurriculasStudent)"

    override fun fromJson(reader: JsonReader): CurriculasStudent {
        reader.beginObject()

        var id: Int? = null
        var studentsCount: Int? = null

        while (reader.hasNext()) {
            // selectName returns the key's position in options (0 for id, 1 for students_count) or
            // -1 for any other key. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> studentsCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "studentsCount", "students_count", reader
                    )

                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A key that never appeared leaves its local null, and missingProperty reports it with
        // both the property name and the JSON name.
        return CurriculasStudent(
            id ?: throw Util.missingProperty("id", "id", reader),
            studentsCount ?: throw Util.missingProperty(
                "studentsCount", "students_count", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: CurriculasStudent?) {
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        writer.name("id")

        intAdapter.toJson(writer, value_.id)

        writer.name("students_count")

        intAdapter.toJson(writer, value_.studentsCount)

        writer.endObject()
    }
}
