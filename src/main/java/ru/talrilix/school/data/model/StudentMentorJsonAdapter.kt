/*
 * Reads and writes StudentMentor JSON objects with Moshi. fromJson collects the id and name keys
 * into locals, skips any other key, and builds the mentor only once the object is closed. toJson
 * writes both keys back in the same order. id is required, while name may be null or absent.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StudentMentorJsonAdapter(moshi: Moshi): JsonAdapter<StudentMentor>() {
    /**
     * Position in this list is the case number in fromJson: id is 0 and name is 1.
     */
    private val options = JsonReader.Options.of("id", "name")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(StudentMentor)"

    /**
     * For example, {"id": 5, "extra": 1} yields id 5 and a null name. {"name": "A"} is read to its
     * end and then fails with missingProperty for id.
     */
    override fun fromJson(reader: JsonReader): StudentMentor {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is still unread, so it is skipped first, then its value of
                    // any shape.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StudentMentor(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value: StudentMentor?) {
        // A null mentor is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
