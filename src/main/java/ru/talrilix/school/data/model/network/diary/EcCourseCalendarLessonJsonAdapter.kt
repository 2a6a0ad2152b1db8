/*
 * Reads and writes EcCourseCalendarLesson by hand through four known keys. Each value goes to a
 * Moshi Int or String adapter built once per instance. fromJson walks the object, matches keys by
 * their index in options, skips any other key, then builds the lesson from whatever it found.
 * toJson emits the same four keys in the same order, each through the adapter for its type.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EcCourseCalendarLessonJsonAdapter(moshi: Moshi) : JsonAdapter<EcCourseCalendarLesson>() {
    /**
     * Indexes 0 to 3 here are the branch numbers in fromJson. Reordering this list without also
     * reordering the branches would misroute values, for example putting date into id.
     */
    private val options = JsonReader.Options.of(
        "id",
        "date",
        "ec_course_calendar_plan_id",
        "ec_course_lesson_id"
    )

    /**
     * One adapter reads id, ec_course_calendar_plan_id and ec_course_lesson_id; the "id" argument
     * only labels the lookup.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "date")

    /**
     * Absent keys leave their fields null, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): EcCourseCalendarLesson {
        var id: Int? = null
        var date: String? = null
        var ecCourseLessonPlanId: Int? = null
        var ecCourseLessonId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key returns -1 without being consumed, so its name and then its value
            // must both be skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown field: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    date = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    ecCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    ecCourseLessonId = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        return EcCourseCalendarLesson(
            id = id,
            date = date,
            ecCourseLessonPlanId = ecCourseLessonPlanId,
            ecCourseLessonId = ecCourseLessonId
        )
    }

    override fun toJson(writer: JsonWriter, value: EcCourseCalendarLesson?) {
        // Only non-null lessons are accepted; wrap the adapter with nullSafe() to allow null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("ec_course_calendar_plan_id")
        nullableIntAdapter.toJson(writer, value.ecCourseLessonPlanId)
        writer.name("ec_course_lesson_id")
        nullableIntAdapter.toJson(writer, value.ecCourseLessonId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EcCourseCalendarLesson)"
}
