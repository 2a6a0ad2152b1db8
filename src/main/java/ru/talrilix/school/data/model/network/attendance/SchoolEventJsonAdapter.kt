/*
 * Converts SchoolEvent values to and from JSON objects with snake_case keys, using delegate
 * adapters obtained from Moshi once, when this adapter is built. fromJson walks the object's keys,
 * matches each against options, stores the decoded value in a local, and builds the SchoolEvent
 * only after the object closes. toJson writes all ten keys in one fixed order. A key's position in
 * options is the index its when branch tests, so the two lists must change together.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class SchoolEventJsonAdapter(moshi: Moshi) : JsonAdapter<SchoolEvent>() {
    /**
     * selectName returns the index of a matched key from this list, or -1 for any other key; for
     * example "date_end" yields 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "description",
        "title",
        "date",
        "date_end",
        "interval_start",
        "interval_end",
        "regularity_type",
        "regularity_step",
        "regularity_weekday"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * javaObjectType gives the boxed Integer type, so regularity_step may be null or absent,
     * unlike id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "regularityStep")

    /**
     * Elements are decoded with Moshi's adapter for Any, so JSON numbers arrive as Double: [1, 3]
     * becomes [1.0, 3.0].
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any?>?> = moshi.adapter<List<Any?>?>(
        Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "regularityWeekday"
    )

    override fun toString(): String = "GeneratedJsonAdapter(SchoolEvent)"
    override fun fromJson(reader: JsonReader): SchoolEvent {
        reader.beginObject()
        var id: Int? = null
        var description: String? = null
        var title: String? = null
        var date: String? = null
        var dateEnd: String? = null
        var intervalStart: String? = null
        var intervalEnd: String? = null
        var regularityType: String? = null
        var regularityStep: Int? = null
        var regularityWeekday: List<Any?>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for id fails here, while a missing id is caught later when the
                // SchoolEvent is built. If a key repeats, the last value wins.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> date = nullableStringAdapter.fromJson(reader)
                4 -> dateEnd = nullableStringAdapter.fromJson(reader)
                5 -> intervalStart = nullableStringAdapter.fromJson(reader)
                6 -> intervalEnd = nullableStringAdapter.fromJson(reader)
                7 -> regularityType = nullableStringAdapter.fromJson(reader)
                8 -> regularityStep = nullableIntAdapter.fromJson(reader)
                9 -> regularityWeekday = nullableListOfAnyAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Every field but id may stay null when its key is absent. Null entries in
        // regularity_weekday are dropped, so [1, null, 3] yields [1.0, 3.0].
        return SchoolEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            description = description,
            title = title,
            date = date,
            dateEnd = dateEnd,
            intervalStart = intervalStart,
            intervalEnd = intervalEnd,
            regularityType = regularityType,
            regularityStep = regularityStep,
            regularityWeekday = regularityWeekday?.filterNotNull()
        )
    }

    /**
     * A null value is rejected outright, so a nullable SchoolEvent needs this adapter wrapped with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SchoolEvent?) {
        val value = Objects.requireNonNull<SchoolEvent>(
            value_, "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("date_end")
        nullableStringAdapter.toJson(writer, value.dateEnd)
        writer.name("interval_start")
        nullableStringAdapter.toJson(writer, value.intervalStart)
        writer.name("interval_end")
        nullableStringAdapter.toJson(writer, value.intervalEnd)
        writer.name("regularity_type")
        nullableStringAdapter.toJson(writer, value.regularityType)
        writer.name("regularity_step")
        nullableIntAdapter.toJson(writer, value.regularityStep)
        writer.name("regularity_weekday")
        nullableListOfAnyAdapter.toJson(writer, value.regularityWeekday)
        writer.endObject()
    }
}
