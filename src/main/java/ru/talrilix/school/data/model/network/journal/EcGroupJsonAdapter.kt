/*
 * Reads and writes EcGroup as a JSON object with Moshi, matching keys through an options table to
 * numbered branches that decode with three shared adapters. id, school_id and ec_activity_id are
 * required: a null value throws while reading, and an absent key throws after the object closes.
 * The name and the four ID lists accept null or absence. toJson writes all eight keys back in
 * table order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EcGroupJsonAdapter(moshi: Moshi) : JsonAdapter<EcGroup>() {
    public override fun toString(): String = "GeneratedJsonAdapter(EcGroup)"

    /**
     * Position in this list is the index selectName returns, so it must stay in step with the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "school_id",
        "class_level_ids",
        "class_unit_ids",
        "student_ids",
        "ec_activity_id",
        "teacher_ids"
    )
    /**
     * Primitive int adapter, shared by id, schoolId and ecActivityId; a JSON null for any of them
     * is rejected rather than stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * List elements use the boxed Integer type because generic lists cannot hold primitives; this
     * one adapter serves all four ID lists.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "classLevelIds")

    public override fun fromJson(reader: JsonReader): EcGroup {
        var id: Int? = null
        var name: String? = null
        var schoolId: Int? = null
        var classLevelIds: List<Int>? = null
        var classUnitIds: List<Int>? = null
        var studentIds: List<Int>? = null
        var ecActivityId: Int? = null
        var teacherIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> schoolId =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId", "school_id", reader)

                // A missing or null list stays null here; it is not replaced with an empty list.
                3 -> classLevelIds = nullableListOfIntAdapter.fromJson(reader)
                4 -> classUnitIds = nullableListOfIntAdapter.fromJson(reader)
                5 -> studentIds = nullableListOfIntAdapter.fromJson(reader)
                6 -> ecActivityId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ecActivityId", "ec_activity_id", reader)

                7 -> teacherIds = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Keys absent from the table are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":3,"school_id":7} throws for ecActivityId, while adding
        // "ec_activity_id":2 yields a group with a null name and null lists.
        return EcGroup(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            schoolId = schoolId ?: throw Util.missingProperty("schoolId", "school_id", reader),
            classLevelIds = classLevelIds,
            classUnitIds = classUnitIds,
            studentIds = studentIds,
            ecActivityId = ecActivityId ?: throw Util.missingProperty("ecActivityId", "ec_activity_id", reader),
            teacherIds = teacherIds,
        )
    }

    /**
     * Null input throws, so wrap the adapter with nullSafe() to allow it. The required Ints are
     * always written, and the writer's null setting decides whether null optional fields appear.
     */
    public override fun toJson(writer: JsonWriter, value_: EcGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("school_id")
        intAdapter.toJson(writer, value_.schoolId)
        writer.name("class_level_ids")
        nullableListOfIntAdapter.toJson(writer, value_.classLevelIds)
        writer.name("class_unit_ids")
        nullableListOfIntAdapter.toJson(writer, value_.classUnitIds)
        writer.name("student_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentIds)
        writer.name("ec_activity_id")
        intAdapter.toJson(writer, value_.ecActivityId)
        writer.name("teacher_ids")
        nullableListOfIntAdapter.toJson(writer, value_.teacherIds)
        writer.endObject()
    }
}
