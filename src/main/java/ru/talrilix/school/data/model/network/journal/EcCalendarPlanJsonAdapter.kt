/*
 * Reads and writes EcCalendarPlan as a JSON object with Moshi. The options table maps each wire
 * key to an index, and the numbered branches in fromJson decode that key with one of three shared
 * adapters. toJson writes the same six keys in the same order. Only ec_course_calendar_lessons is
 * required: a JSON null for it or its absence throws, and every other field may be null or
 * missing.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EcCalendarPlanJsonAdapter(moshi: Moshi) : JsonAdapter<EcCalendarPlan>() {
    public override fun toString(): String = "GeneratedJsonAdapter(EcCalendarPlan)"

    /**
     * Position in this list is the index selectName returns, so each key's place must match its
     * numbered branch in fromJson; moving a key without renumbering its branch stores values in
     * the wrong field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "ec_activity_id",
            "ec_course_calendar_lessons",
            "ec_course_lesson_plan_id",
            "ec_group_id",
            "ec_group_name",
        )

    /**
     * Uses the boxed Integer type, so a JSON null decodes to null; this one instance serves all
     * four integer fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    private val listOfEcLessonAdapter: JsonAdapter<List<EcLesson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EcLesson::class.java), emptySet(),
            "ecCourseCalendarLessons")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "ecGroupName")

    public override fun fromJson(reader: JsonReader): EcCalendarPlan {
        var id: Int? = null
        var ecActivityId: Int? = null
        var ecCourseCalendarLessons: List<EcLesson>? = null
        var ecCourseLessonPlanId: Int? = null
        var ecGroupId: Int? = null
        var ecGroupName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> ecActivityId = nullableIntAdapter.fromJson(reader)
                // An explicit null for the lessons key throws here, while the object is still
                // being read; an absent key is caught only after endObject.
                2 -> ecCourseCalendarLessons = listOfEcLessonAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ecCourseCalendarLessons", "ec_course_calendar_lessons", reader)
                3 -> ecCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                4 -> ecGroupId = nullableIntAdapter.fromJson(reader)
                5 -> ecGroupName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":5,"ec_course_calendar_lessons":[],"x":1} gives id 5, an empty lesson
        // list and null for the other fields; a repeated key keeps its last value.
        return EcCalendarPlan(
            id = id,
            ec_activity_id = ecActivityId,
            ecCourseCalendarLessons = ecCourseCalendarLessons ?: throw Util.missingProperty("ecCourseCalendarLessons", "ec_course_calendar_lessons", reader),
            ecCourseLessonPlanId = ecCourseLessonPlanId,
            ecGroupId = ecGroupId,
            ecGroupName = ecGroupName,
        )
    }

    /**
     * Passing null throws, so callers that need null output wrap the adapter with nullSafe().
     * Null-valued fields are still handed to the writer, and its null setting decides whether they
     * appear.
     */
    public override fun toJson(writer: JsonWriter, value_: EcCalendarPlan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("ec_activity_id")
        nullableIntAdapter.toJson(writer, value_.ec_activity_id)
        writer.name("ec_course_calendar_lessons")
        listOfEcLessonAdapter.toJson(writer, value_.ecCourseCalendarLessons)
        writer.name("ec_course_lesson_plan_id")
        nullableIntAdapter.toJson(writer, value_.ecCourseLessonPlanId)
        writer.name("ec_group_id")
        nullableIntAdapter.toJson(writer, value_.ecGroupId)
        writer.name("ec_group_name")
        nullableStringAdapter.toJson(writer, value_.ecGroupName)
        writer.endObject()
    }
}
