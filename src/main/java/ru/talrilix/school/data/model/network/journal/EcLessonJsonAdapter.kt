/*
 * Converts EcLesson to and from a JSON object by hand with Moshi. Reading matches each key against
 * a fixed option table, hands the value to a shared Int, String, Boolean or list-of-EcHomework
 * adapter, and builds the lesson once the object closes. Writing walks the same eight keys in the
 * same order. Every property is nullable, so a missing key simply leaves null and no default
 * handling is needed.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.homework.EcHomework

class EcLessonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EcLesson>() {

    /**
     * selectName returns an index into this table, so the branches in fromJson must keep this
     * order; the key "ec_course_lesson_id" ends up in the property ecCourseCalendarLessonId.
     */
    private val options = JsonReader.Options.of(
        "id",
        "date",
        "ec_course_calendar_plan_id",
        "ec_course_lesson_id",
        "is_homework_planned",
        "is_test_planned",
        "homeworks_to_gve",
        "homeworks_to_check",
    )

    /**
     * One adapter per value type is shared by all fields of that type; javaObjectType asks for the
     * boxed type so a JSON null can come back as null.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "date")
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isHomeworkPlanned")
    private val nullableListOfEcHomeworkAdapter = moshi.adapter<List<EcHomework>?>(Types.newParameterizedType(List::class.java, EcHomework::class.java), emptySet(), "homeworksToGive")

    override fun toString(): String = "GeneratedJsonAdapter(EcLesson)"

    override fun fromJson(reader: JsonReader): EcLesson {
        // Each local starts as null and stays null if its key is absent, so even an empty object
        // yields an EcLesson.
        var id: Int? = null
        var date: String? = null
        var ecCourseCalendarPlanId: Int? = null
        var ecCourseLessonId: Int? = null
        var isHomeworkPlanned: Boolean? = null
        var isTestPlanned: Boolean? = null
        var homeworksToGive: List<EcHomework>? = null
        var homeworksToCheck: List<EcHomework>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: "is_test_planned" selects 5 and sets isTestPlanned; if a key appears twice,
            // the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> date = nullableStringAdapter.fromJson(reader)
                2 -> ecCourseCalendarPlanId = nullableIntAdapter.fromJson(reader)
                3 -> ecCourseLessonId = nullableIntAdapter.fromJson(reader)
                4 -> isHomeworkPlanned = nullableBooleanAdapter.fromJson(reader)
                5 -> isTestPlanned = nullableBooleanAdapter.fromJson(reader)
                6 -> homeworksToGive = nullableListOfEcHomeworkAdapter.fromJson(reader)
                7 -> homeworksToCheck = nullableListOfEcHomeworkAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its whole value, nested objects included, must be
                    // consumed, or the next selectName would land inside that value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the caller's reader just past this object.
        reader.endObject()
        return EcLesson(
            id = id,
            date = date,
            ecCourseCalendarPlanId = ecCourseCalendarPlanId,
            ecCourseCalendarLessonId = ecCourseLessonId,
            isHomeworkPlanned = isHomeworkPlanned,
            isTestPlanned = isTestPlanned,
            homeworksToGive = homeworksToGive,
            homeworksToCheck = homeworksToCheck,
        )
    }

    override fun toJson(writer: JsonWriter, value: EcLesson?) {
        if (value == null) {
            // A null lesson is rejected here; callers that need to write null must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names match the options spelling exactly, so output read back through fromJson gives an
        // equal lesson.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("ec_course_calendar_plan_id")
        nullableIntAdapter.toJson(writer, value.ecCourseCalendarPlanId)
        writer.name("ec_course_lesson_id")
        nullableIntAdapter.toJson(writer, value.ecCourseCalendarLessonId)
        writer.name("is_homework_planned")
        nullableBooleanAdapter.toJson(writer, value.isHomeworkPlanned)
        writer.name("is_test_planned")
        nullableBooleanAdapter.toJson(writer, value.isTestPlanned)
        writer.name("homeworks_to_gve")
        nullableListOfEcHomeworkAdapter.toJson(writer, value.homeworksToGive)
        writer.name("homeworks_to_check")
        nullableListOfEcHomeworkAdapter.toJson(writer, value.homeworksToCheck)
        writer.endObject()
    }
}
