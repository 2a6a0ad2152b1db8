/*
 * Converts CalendarPlan to and from a JSON object with Moshi. fromJson passes over the object
 * once, matches each key by its index in options and hands the value to a delegate adapter for its
 * type. The values collect in local nullable variables, and the CalendarPlan is built only after
 * endObject. toJson writes the thirteen keys back in the same fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Сгенерированный Moshi-адаптер для [CalendarPlan].
 */
class CalendarPlanJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarPlan>() {

    /**
     * The position of each name is the branch number in fromJson's when, so inserting or
     * reordering names shifts every later branch. For example, lessons is index 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "lesson_plan_id",
        "group_id",
        "group_name",
        "group_short_name",
        "lesson_count",
        "topic_count",
        "student_count",
        "periods_schedule_id",
        "test_status",
        "is_recalc_required",
        "is_recalculated",
        "lessons"
    )

    /**
     * Primitive int adapter shared by the three required fields id, lessonPlanId and groupId.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * One instance serves groupName, groupShortName and testStatus.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "groupName")

    /**
     * Uses the boxed Integer type so a JSON null can be returned as null. It serves lessonCount,
     * topicCount, studentCount and periodsScheduleId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "lessonCount")

    /**
     * Boxed Boolean adapter for isRecalcRequired and isRecalculated, both of which may end up
     * null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRecalcRequired")

    /**
     * Built from a List<Lesson> parameterized type, so each element is read and written by Moshi's
     * adapter for Lesson.
     */
    private val listOfLessonAdapter: JsonAdapter<List<Lesson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Lesson::class.java), emptySet(), "lessons")

    override fun toString(): String = "GeneratedJsonAdapter(CalendarPlan)"

    override fun fromJson(reader: JsonReader): CalendarPlan {
        // All slots start null, so a required slot that is still null after the loop means its key
        // never appeared.
        var id: Int? = null
        var lessonPlanId: Int? = null
        var groupId: Int? = null
        var groupName: String? = null
        var groupShortName: String? = null
        var lessonCount: Int? = null
        var topicCount: Int? = null
        var studentCount: Int? = null
        var periodsScheduleId: Int? = null
        var testStatus: String? = null
        var isRecalcRequired: Boolean? = null
        var isRecalculated: Boolean? = null
        var lessons: List<Lesson>? = null

        reader.beginObject()
        // A key that appears twice is simply assigned again, so its last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once with unexpectedNull instead of
                // being stored.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> lessonPlanId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lessonPlanId", "lesson_plan_id", reader)
                2 -> groupId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId", "group_id", reader)
                // An optional field is null either because the JSON value was null or because its
                // key was never visited.
                3 -> groupName = nullableStringAdapter.fromJson(reader)
                4 -> groupShortName = nullableStringAdapter.fromJson(reader)
                5 -> lessonCount = nullableIntAdapter.fromJson(reader)
                6 -> topicCount = nullableIntAdapter.fromJson(reader)
                7 -> studentCount = nullableIntAdapter.fromJson(reader)
                8 -> periodsScheduleId = nullableIntAdapter.fromJson(reader)
                9 -> testStatus = nullableStringAdapter.fromJson(reader)
                10 -> isRecalcRequired = nullableBooleanAdapter.fromJson(reader)
                11 -> isRecalculated = nullableBooleanAdapter.fromJson(reader)
                12 -> lessons = listOfLessonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lessons", "lessons", reader)
                -1 -> {
                    // For a name not in options (index -1), both the name and its value are
                    // skipped, so extra keys in the payload do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys that never appeared throw missingProperty here, checked in this order. For
        // example, an object holding only id and lessons fails on lesson_plan_id.
        return CalendarPlan(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lessonPlanId = lessonPlanId ?: throw Util.missingProperty("lessonPlanId", "lesson_plan_id", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            groupName = groupName,
            groupShortName = groupShortName,
            lessonCount = lessonCount,
            topicCount = topicCount,
            studentCount = studentCount,
            periodsScheduleId = periodsScheduleId,
            testStatus = testStatus,
            isRecalcRequired = isRecalcRequired,
            isRecalculated = isRecalculated,
            lessons = lessons ?: throw Util.missingProperty("lessons", "lessons", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CalendarPlan?) {
        // Null is refused rather than written, so a nullable CalendarPlan has to go through a
        // nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("lesson_plan_id"); intAdapter.toJson(writer, value.lessonPlanId)
        writer.name("group_id"); intAdapter.toJson(writer, value.groupId)
        // Null optional values go straight to their adapters, so whether they appear as explicit
        // nulls or are dropped depends on the writer's serializeNulls setting.
        writer.name("group_name"); nullableStringAdapter.toJson(writer, value.groupName)
        writer.name("group_short_name"); nullableStringAdapter.toJson(writer, value.groupShortName)
        writer.name("lesson_count"); nullableIntAdapter.toJson(writer, value.lessonCount)
        writer.name("topic_count"); nullableIntAdapter.toJson(writer, value.topicCount)
        writer.name("student_count"); nullableIntAdapter.toJson(writer, value.studentCount)
        writer.name("periods_schedule_id"); nullableIntAdapter.toJson(writer, value.periodsScheduleId)
        writer.name("test_status"); nullableStringAdapter.toJson(writer, value.testStatus)
        writer.name("is_recalc_required"); nullableBooleanAdapter.toJson(writer, value.isRecalcRequired)
        writer.name("is_recalculated"); nullableBooleanAdapter.toJson(writer, value.isRecalculated)
        writer.name("lessons"); listOfLessonAdapter.toJson(writer, value.lessons)
        writer.endObject()
    }
}
