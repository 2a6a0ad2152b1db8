/*
 * Converts AeCourseCalendarPlan to and from a JSON object with snake_case keys, using Moshi. The
 * field adapters are looked up once from the given Moshi instance when the adapter is built, and
 * both directions reuse them. fromJson matches each key to a position in a fixed option table.
 * toJson writes the same nine keys in the same order. Every property is nullable and no key is
 * required, so a missing key and an explicit JSON null both end up as null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AeCourseCalendarPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeCourseCalendarPlan>() {
    /**
     * selectName returns a key's 0-based position in this list, so the indices in fromJson's when
     * must stay aligned with it. For example, "id" is 5 and "updated_at" is 8. Inserting a key
     * shifts every later index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ae_course_calendar_lessons", "ae_course_lesson_plan_id", "ae_group_name",
            "created_at", "deleted_at", "id", "recalc_required", "test_status", "updated_at")

    /**
     * Each list element is handed to the adapter Moshi resolves for AeCourseCalendarLesson. The
     * last argument only labels the field in Moshi's lookup error messages.
     */
    private val nullableListOfAeCourseCalendarLessonAdapter:
            JsonAdapter<List<AeCourseCalendarLesson>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AeCourseCalendarLesson::class.java),
                emptySet(), "aeCourseCalendarLessons")
    /**
     * This one adapter serves aeCourseLessonPlanId, id and testStatus. The boxed type lets a JSON
     * null come back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "aeCourseLessonPlanId")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "aeGroupName")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "recalcRequired")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AeCourseCalendarPlan").append(')')
    }

    /**
     * Keys may arrive in any order. Each recognised value lands in a local variable, and the plan
     * is built only after endObject succeeds, so malformed input throws before any object exists.
     */
    override fun fromJson(reader: JsonReader): AeCourseCalendarPlan {
        var aeCourseCalendarLessons: List<AeCourseCalendarLesson>? = null
        var aeCourseLessonPlanId: Int? = null
        var aeGroupName: String? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var id: Int? = null
        var recalcRequired: Boolean? = null
        var testStatus: Int? = null
        var updatedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> aeCourseCalendarLessons =
                    nullableListOfAeCourseCalendarLessonAdapter.fromJson(reader)

                1 -> aeCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                2 -> aeGroupName = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableStringAdapter.fromJson(reader)
                4 -> deletedAt = nullableStringAdapter.fromJson(reader)
                5 -> id = nullableIntAdapter.fromJson(reader)
                6 -> recalcRequired = nullableBooleanAdapter.fromJson(reader)
                7 -> testStatus = nullableIntAdapter.fromJson(reader)
                8 -> updatedAt = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised key (-1) needs both its name and its value consumed.
                    // Otherwise the reader would stop at the value and the loop could not advance.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return AeCourseCalendarPlan(
            aeCourseCalendarLessons = aeCourseCalendarLessons,
            aeCourseLessonPlanId = aeCourseLessonPlanId,
            aeGroupName = aeGroupName,
            createdAt = createdAt,
            deletedAt = deletedAt,
            id = id,
            recalcRequired = recalcRequired,
            testStatus = testStatus,
            updatedAt = updatedAt
        )
    }

    /**
     * A null plan is rejected here; wrapping the adapter with nullSafe() handles null before this
     * method runs. With JsonWriter's default of not serializing nulls, a null property drops its
     * pending name, so that key is left out of the output.
     */
    override fun toJson(writer: JsonWriter, value_: AeCourseCalendarPlan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ae_course_calendar_lessons")
        nullableListOfAeCourseCalendarLessonAdapter.toJson(writer, value_.aeCourseCalendarLessons)
        writer.name("ae_course_lesson_plan_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseLessonPlanId)
        writer.name("ae_group_name")
        nullableStringAdapter.toJson(writer, value_.aeGroupName)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("recalc_required")
        nullableBooleanAdapter.toJson(writer, value_.recalcRequired)
        writer.name("test_status")
        nullableIntAdapter.toJson(writer, value_.testStatus)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
