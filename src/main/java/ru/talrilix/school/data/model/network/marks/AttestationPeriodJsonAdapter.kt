/*
 * Converts an AttestationPeriod to and from JSON with id, name, begin_date and end_date. Only id
 * is required: fromJson reads the four known names in any order, skips the rest, and after the
 * closing brace refuses to build a period without an id. The dates stay raw strings here and no
 * format is checked, so a malformed date passes through unchanged.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes AttestationPeriod under the JSON names of its fields.
 */
class AttestationPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<AttestationPeriod>() {

    /**
     * Indices 0 to 3 of this list drive the when in fromJson; reordering the list without the
     * branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "begin_date", "end_date")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(AttestationPeriod)"

    override fun fromJson(reader: JsonReader): AttestationPeriod {
        var id: Int? = null
        var name: String? = null
        var beginDate: String? = null
        var endDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null id is rejected at once, while a missing id is caught only when the object
                // is built.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> beginDate = nullableStringAdapter.fromJson(reader)
                3 -> endDate = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":2,"name":"Q2"} yields id 2, name "Q2" and both dates null; {"name":"Q2"}
        // fails here because id never appeared.
        return AttestationPeriod(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            beginDate = beginDate,
            endDate = endDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttestationPeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("begin_date")
        nullableStringAdapter.toJson(writer, value_.beginDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.endObject()
    }
}
