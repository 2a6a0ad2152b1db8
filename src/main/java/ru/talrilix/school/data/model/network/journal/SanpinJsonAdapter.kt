/*
 * Converts one JSON object into a Sanpin and back, treating all seven properties as nullable
 * integers. Reading walks the object key by key, matches each name against a fixed option table,
 * and stores the value in a local that starts as null. Writing emits the same seven keys in the
 * table's order. Both directions share one integer adapter taken from the Moshi instance.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SanpinJsonAdapter(moshi: Moshi) : JsonAdapter<Sanpin>() {

    /**
     * Positions in this list are the indexes that selectName returns, so they must stay in step
     * with the branches in fromJson. For example, moving "level" to the front would store level
     * values in id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "level",
        "max_bag_weight",
        "max_hours_for5_days",
        "max_hours_for6_days",
        "max_hours_per_day",
        "max_hours_per_day_exception"
    )

    /**
     * One boxed-Int adapter serves every field, so a JSON null becomes null instead of failing as
     * it would with a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "id"
    )


    override fun toString(): String {
        return "GeneratedJsonAdapter(Sanpin)"
    }

    override fun fromJson(reader: JsonReader): Sanpin {
        reader.beginObject()
        var id: Int? = null
        var level: Int? = null
        var maxBagWeight: Int? = null
        var maxHoursFor5Days: Int? = null
        var maxHoursFor6Days: Int? = null
        var maxHoursPerDay: Int? = null
        var maxHoursPerDayException: Int? = null

        while (reader.hasNext()) {
            // A key absent from the JSON leaves its local null, and a repeated key keeps only the
            // last value read, because each branch overwrites.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so skipName removes
                    // it and skipValue then drops its value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = this.nullableIntAdapter.fromJson(reader)
                1 -> level = this.nullableIntAdapter.fromJson(reader)
                2 -> maxBagWeight = this.nullableIntAdapter.fromJson(reader)
                3 -> maxHoursFor5Days = this.nullableIntAdapter.fromJson(reader)
                4 -> maxHoursFor6Days = this.nullableIntAdapter.fromJson(reader)
                5 -> maxHoursPerDay = this.nullableIntAdapter.fromJson(reader)
                6 -> maxHoursPerDayException = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Sanpin(
            id = id,
            level = level,
            maxBagWeight = maxBagWeight,
            maxHoursFor5Days = maxHoursFor5Days,
            maxHoursFor6Days = maxHoursFor6Days,
            maxHoursPerDay = maxHoursPerDay,
            maxHoursPerDayException = maxHoursPerDayException
        )
    }

    override fun toJson(writer: JsonWriter, value_: Sanpin?) {
        // A null Sanpin is rejected rather than written as JSON null; callers who need that must
        // use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are handed to the adapter too, and the writer's serializeNulls setting
        // decides whether they appear in the output.
        writer.beginObject()
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("level")
        this.nullableIntAdapter.toJson(writer, value_.level)
        writer.name("max_bag_weight")
        this.nullableIntAdapter.toJson(writer, value_.maxBagWeight)
        writer.name("max_hours_for5_days")
        this.nullableIntAdapter.toJson(writer, value_.maxHoursFor5Days)
        writer.name("max_hours_for6_days")
        this.nullableIntAdapter.toJson(writer, value_.maxHoursFor6Days)
        writer.name("max_hours_per_day")
        this.nullableIntAdapter.toJson(writer, value_.maxHoursPerDay)
        writer.name("max_hours_per_day_exception")
        this.nullableIntAdapter.toJson(writer, value_.maxHoursPerDayException)
        writer.endObject()
    }
}
