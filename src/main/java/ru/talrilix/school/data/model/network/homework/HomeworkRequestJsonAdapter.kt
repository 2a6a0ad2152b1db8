/*
 * Converts HomeworkRequest to and from a JSON object with four required snake_case keys. fromJson
 * collects the keys in any order, skips unknown ones and builds the object with named arguments,
 * while toJson writes the keys back in a fixed order. Two adapters from the given Moshi, one for
 * strings and one for primitive ints, are shared across the keys.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter class for [HomeworkRequest].
 * @constructor Moshi configuration object
 */
class HomeworkRequestJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkRequest>() {
    /**
     * Indices returned by selectName follow this order and must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "date_assigned_on",
        "date_prepared_for",
        "group_id",
        "teacher_id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dateAssignedOn")

    /**
     * Primitive int adapter shared by group_id and teacher_id, so neither key accepts a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "groupId")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkRequest)"

    override fun fromJson(reader: JsonReader): HomeworkRequest {
        reader.beginObject()
        var dateAssignedOn: String? = null
        var datePreparedFor: String? = null
        var groupId: Int? = null
        var teacherId: Int? = null
        // All four values are required, so presence is tracked by each variable leaving null
        // rather than by a mask. A repeated key overwrites its earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws immediately, which is a separate error from the
                // missing-key one raised after the loop.
                0 -> dateAssignedOn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateAssignedOn", "date_assigned_on", reader)
                1 -> datePreparedFor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("datePreparedFor", "date_prepared_for", reader)
                2 -> groupId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId", "group_id", reader)
                3 -> teacherId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teacherId", "teacher_id", reader)
            }
        }
        reader.endObject()
        // An absent key throws a missing-property error only after the whole object has been
        // consumed. Arguments are evaluated left to right, so the first absent key in this order
        // is the one reported.
        return HomeworkRequest(
            dateAssignedOn = dateAssignedOn ?: throw Util.missingProperty("dateAssignedOn", "date_assigned_on", reader),
            datePreparedFor = datePreparedFor ?: throw Util.missingProperty("datePreparedFor", "date_prepared_for", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            teacherId = teacherId ?: throw Util.missingProperty("teacherId", "teacher_id", reader)
        )
    }

    /**
     * Rejects a null root value, then writes the four pairs in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: HomeworkRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date_assigned_on")
        stringAdapter.toJson(writer, value.dateAssignedOn)
        writer.name("date_prepared_for")
        stringAdapter.toJson(writer, value.datePreparedFor)
        writer.name("group_id")
        intAdapter.toJson(writer, value.groupId)
        writer.name("teacher_id")
        intAdapter.toJson(writer, value.teacherId)
        writer.endObject()
    }
}
