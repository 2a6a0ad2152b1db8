/*
 * Turns a JSON object with id, date and transfer_date into a CalendarTransposition and back.
 * fromJson keeps one local per field while it walks the object's names, then builds the object
 * after the closing brace, so id is checked only at the end. toJson writes the three names in a
 * fixed order.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes CalendarTransposition under the JSON names of its fields.
 */
class CalendarTranspositionJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarTransposition>() {

    /**
     * selectName returns a name's position in this list, so this order must match the when
     * branches in fromJson: 0 is id, 1 date, 2 transfer_date, and any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "date", "transfer_date")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One nullable String adapter serves both date and transfer_date, since they share a type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "date")

    override fun toString(): String = "GeneratedJsonAdapter(CalendarTransposition)"

    override fun fromJson(reader: JsonReader): CalendarTransposition {
        var id: Int? = null
        var date: String? = null
        var transferDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails here rather than being stored, because id has nothing
                // to fall back to.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> date = nullableStringAdapter.fromJson(reader)
                2 -> transferDate = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If id never appeared, building fails; date and transferDate stay null when they are
        // absent or null, and a name seen twice keeps its last value. Example: {"id":7,"x":1}
        // gives id 7 and both dates null, and x is skipped.
        return CalendarTransposition(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            date = date,
            transferDate = transferDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalendarTransposition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("transfer_date")
        nullableStringAdapter.toJson(writer, value_.transferDate)
        writer.endObject()
    }
}
