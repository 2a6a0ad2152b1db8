/*
 * Converts AeCourseCalendarLesson to and from JSON with Moshi. The constructor gets one adapter
 * per value type from the given Moshi instance, and fromJson and toJson reuse those adapters for
 * all eleven fields. Reading matches each key against a fixed options table and fills local
 * variables, then builds the object in a single constructor call. Writing emits the same keys in
 * the same order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.homework.AeHomework

class AeCourseCalendarLessonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeCourseCalendarLesson>() {

    /**
     * The position of each name here is the index selectName returns, so this list must stay in
     * step with the branches in fromJson: for example, "date" is index 4 and fills the date
     * variable. Keys are matched exactly as spelled, including homeworks_to_gve, which toJson
     * writes back the same way.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ae_course_calendar_plan_id",
        "ae_course_lesson_id",
        "color",
        "created_at",
        "date",
        "deleted_at",
        "id",
        "is_attestation",
        "updated_at",
        "homeworks_to_gve",
        "homeworks_to_check",
    )

    /**
     * Shared by the three Int fields: aeCourseLessonPlanId, aeCourseLessonId and id. The boxed
     * Java type lets null be represented.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "aeCourseLessonPlanId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "color"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isAttestation"
    )

    /**
     * One adapter parses both homework lists as List<AeHomework>, so Moshi must be able to supply
     * an adapter for AeHomework when this class is constructed.
     */
    private val nullableListOfAeHomeworkAdapter: JsonAdapter<List<AeHomework>?> =
        moshi.adapter<List<AeHomework>?>(
            Types.newParameterizedType(List::class.java, AeHomework::class.java),
            emptySet(),
            "homeworksToGive"
        )

    override fun toString(): String = "GeneratedJsonAdapter(AeCourseCalendarLesson)"

    /**
     * Each local starts as null and changes only when its key appears. An absent key therefore
     * stays null, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AeCourseCalendarLesson {
        var aeCourseLessonPlanId: Int? = null
        var aeCourseLessonId: Int? = null
        var color: String? = null
        var createdAt: String? = null
        var date: String? = null
        var deletedAt: String? = null
        var id: Int? = null
        var isAttestation: Boolean? = null
        var updatedAt: String? = null
        var homeworksToGive: List<AeHomework>? = null
        var homeworksToCheck: List<AeHomework>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> aeCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                1 -> aeCourseLessonId = nullableIntAdapter.fromJson(reader)
                2 -> color = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableStringAdapter.fromJson(reader)
                4 -> date = nullableStringAdapter.fromJson(reader)
                5 -> deletedAt = nullableStringAdapter.fromJson(reader)
                6 -> id = nullableIntAdapter.fromJson(reader)
                7 -> isAttestation = nullableBooleanAdapter.fromJson(reader)
                8 -> updatedAt = nullableStringAdapter.fromJson(reader)
                9 -> homeworksToGive = nullableListOfAeHomeworkAdapter.fromJson(reader)
                10 -> homeworksToCheck = nullableListOfAeHomeworkAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped first
                    // and then its value, which moves the reader to the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                else -> Unit
            }
        }
        // Closes the object; input that is not a JSON object has already failed at beginObject.
        reader.endObject()

        return AeCourseCalendarLesson(
            aeCourseLessonPlanId = aeCourseLessonPlanId,
            aeCourseLessonId = aeCourseLessonId,
            color = color,
            createdAt = createdAt,
            date = date,
            deletedAt = deletedAt,
            id = id,
            isAttestation = isAttestation,
            updatedAt = updatedAt,
            homeworksToGive = homeworksToGive,
            homeworksToCheck = homeworksToCheck,
        )
    }

    /**
     * The parameter is nullable only because the JsonAdapter signature requires it. A null value
     * throws, so callers that may write null need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: AeCourseCalendarLesson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is passed to its adapter, nulls included, in the same order as the options
        // table.
        writer.beginObject()

        writer.name("ae_course_calendar_plan_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseLessonPlanId)

        writer.name("ae_course_lesson_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseLessonId)

        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)

        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)

        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)

        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)

        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)

        writer.name("is_attestation")
        nullableBooleanAdapter.toJson(writer, value_.isAttestation)

        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)

        writer.name("homeworks_to_gve")
        nullableListOfAeHomeworkAdapter.toJson(writer, value_.homeworksToGive)

        writer.name("homeworks_to_check")
        nullableListOfAeHomeworkAdapter.toJson(writer, value_.homeworksToCheck)

        writer.endObject()
    }
}
