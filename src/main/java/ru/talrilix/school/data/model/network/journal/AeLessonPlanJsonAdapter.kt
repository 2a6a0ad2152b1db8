/*
 * Converts AeLessonPlan to and from JSON objects by hand. fromJson walks the object key by key and
 * matches each name against the options table. It hands each value to the shared adapter for its
 * type and, once the object ends, builds the plan from whatever was read. toJson emits all twelve
 * keys in one fixed order through the same adapters. The per-type adapters are looked up once from
 * the Moshi instance at construction and reused on every call.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AeLessonPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeLessonPlan>() {

    /**
     * The position of each name here is the index selectName returns, so this order must stay in
     * step with the 0 to 11 branches in fromJson; moving a name without moving its branch would
     * store values in the wrong property.
     */
    private val options = JsonReader.Options.of(
        "ae_field_id",
        "ae_group_id",
        "ae_group_name",
        "ae_subject_name",
        "ec_activity",
        "id",
        "lesson_ids",
        "lessons",
        "name",
        "periods_schedule_id",
        "school_id",
        "teacher_ids"
    )

    /**
     * One adapter serves all five Int properties (aeFieldId, aeGroupId, id, periodsScheduleId,
     * schoolId); the boxed Int type is requested so the value can be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "aeFieldId")

    /**
     * Shared by aeGroupName, aeSubjectName and name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "aeGroupName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ecActivity")

    /**
     * Built as a parameterized List of boxed Int so the element type is kept; lessonIds and
     * teacherIds both use it.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "lessonIds")

    /**
     * Elements are decoded by whatever adapter the Moshi instance supplies for AeLesson.
     */
    private val nullableListOfAeLessonAdapter: JsonAdapter<List<AeLesson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AeLesson::class.java), emptySet(), "lessons")


    /**
     * A fixed label that is only seen when the adapter itself is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AeLessonPlan)"

    /**
     * Any key never seen stays null in the result, and if a key appears twice the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): AeLessonPlan {
        reader.beginObject()
        var aeFieldId: Int? = null
        var aeGroupId: Int? = null
        var aeGroupName: String? = null
        var aeSubjectName: String? = null
        var ecActivity: Boolean? = null
        var id: Int? = null
        var lessonIds: List<Int>? = null
        var lessons: List<AeLesson>? = null
        var name: String? = null
        var periodsScheduleId: Int? = null
        var schoolId: Int? = null
        var teacherIds: List<Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property: skip both its name and value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> aeFieldId = nullableIntAdapter.fromJson(reader)
                1 -> aeGroupId = nullableIntAdapter.fromJson(reader)
                2 -> aeGroupName = nullableStringAdapter.fromJson(reader)
                3 -> aeSubjectName = nullableStringAdapter.fromJson(reader)
                4 -> ecActivity = nullableBooleanAdapter.fromJson(reader)
                5 -> id = nullableIntAdapter.fromJson(reader)
                6 -> lessonIds = nullableListOfIntAdapter.fromJson(reader)
                7 -> lessons = nullableListOfAeLessonAdapter.fromJson(reader)
                8 -> name = nullableStringAdapter.fromJson(reader)
                9 -> periodsScheduleId = nullableIntAdapter.fromJson(reader)
                10 -> schoolId = nullableIntAdapter.fromJson(reader)
                11 -> teacherIds = nullableListOfIntAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, so the reader is left just past this object for whoever
        // called it.
        reader.endObject()
        return AeLessonPlan(
            aeFieldId,
            aeGroupId,
            aeGroupName,
            aeSubjectName,
            ecActivity,
            id,
            lessonIds,
            lessons,
            name,
            periodsScheduleId,
            schoolId,
            teacherIds
        )
    }

    /**
     * Every key is written even when its value is null; whether such a null pair reaches the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AeLessonPlan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ae_field_id")
        nullableIntAdapter.toJson(writer, value_.aeFieldId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value_.aeGroupId)
        writer.name("ae_group_name")
        nullableStringAdapter.toJson(writer, value_.aeGroupName)
        writer.name("ae_subject_name")
        nullableStringAdapter.toJson(writer, value_.aeSubjectName)
        writer.name("ec_activity")
        nullableBooleanAdapter.toJson(writer, value_.ecActivity)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("lesson_ids")
        nullableListOfIntAdapter.toJson(writer, value_.lessonIds)
        writer.name("lessons")
        nullableListOfAeLessonAdapter.toJson(writer, value_.lessons)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("periods_schedule_id")
        nullableIntAdapter.toJson(writer, value_.periodsScheduleId)
        writer.name("school_id")
        nullableIntAdapter.toJson(writer, value_.schoolId)
        writer.name("teacher_ids")
        nullableListOfIntAdapter.toJson(writer, value_.teacherIds)
        writer.endObject()
    }
}
