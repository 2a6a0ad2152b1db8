/*
 * Converts WeekDay to and from a JSON object with five keys, of which only id must be present and
 * non-null. Three adapters cover the field kinds: nullable strings for the availability bounds and
 * name, a strict Int for id, and a nullable boxed Int for week_day_id. fromJson gathers values
 * into locals and builds the object after endObject. toJson writes all five keys in declaration
 * order.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeekDayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WeekDay>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "available_from", "available_to",
        "id", "name", "week_day_id"
    )

    /**
     * One nullable string adapter is shared by available_from, available_to and name. The last
     * argument only names the property in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java, emptySet(), "availableFrom"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType, emptySet(), "weekDayId"
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(WeekDay)"

    override fun fromJson(reader: JsonReader): WeekDay {
        reader.beginObject()

        var availableFrom: String? = null
        var availableTo: String? = null
        var id: Int? = null
        var name: String? = null
        var weekDayId: Int? = null

        while (reader.hasNext()) {
            // Indexes follow Options.of: 0 is available_from, 1 is available_to, 2 is id, 3 is
            // name and 4 is week_day_id. Reordering that list without updating these branches
            // would route values into the wrong fields.
            when (reader.selectName(options)) {
                0 -> availableFrom = nullableStringAdapter.fromJson(reader)

                1 -> availableTo = nullableStringAdapter.fromJson(reader)

                2 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                3 -> name = nullableStringAdapter.fromJson(reader)

                4 -> weekDayId = nullableIntAdapter.fromJson(reader)

                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, {"id": 3} alone yields WeekDay(null, null, 3, null, null), whereas an
        // object without id fails here.
        return WeekDay(
            availableFrom, availableTo,
            id ?: throw Util.missingProperty("id", "id", reader),
            name, weekDayId
        )
    }

    override fun toJson(writer: JsonWriter, value_: WeekDay?) {
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        writer.name("available_from")

        nullableStringAdapter.toJson(writer, value_.availableFrom)

        writer.name("available_to")

        nullableStringAdapter.toJson(writer, value_.availableTo)

        writer.name("id")

        intAdapter.toJson(writer, value_.id)

        writer.name("name")

        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("week_day_id")

        nullableIntAdapter.toJson(writer, value_.weekDayId)

        writer.endObject()
    }
}
