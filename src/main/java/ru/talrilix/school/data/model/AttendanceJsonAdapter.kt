/*
 * Converts Attendance objects to and from JSON objects with snake_case keys by walking the Moshi
 * token stream by hand. fromJson matches each key against a fixed option table, reads the value
 * into a local variable and builds Attendance once the object closes. Every field is nullable, so
 * a missing or null key leaves that field null and never fails the parse. toJson writes the same
 * eleven keys back in the table's order.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttendanceJsonAdapter(moshi: Moshi) : JsonAdapter<Attendance>() {

    /**
     * Each key's position here is the index that selectName returns, so it must line up with the
     * when branches in fromJson. For example, "date" is index 10 and goes to the string adapter.
     * Keys not in this table come back as -1.
     */
    private val options = JsonReader.Options.of(
        "id",
        "schedule_lesson_id",
        "ec_schedule_item_id",
        "ec_lesson_schedule_item_id",
        "ec_lesson_id",
        "ae_lesson_id",
        "student_profile_id",
        "absence_reason_id",
        "teacher_id",
        "subject_id",
        "date",
    )

    /**
     * A single nullable Int adapter serves all ten integer keys; the "id" label only names the
     * field when Moshi reports errors.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "date")

    override fun fromJson(reader: JsonReader): Attendance {
        reader.beginObject()

        var id: Int? = null
        var scheduleLessonId: Int? = null
        var ecScheduleItemId: Int? = null
        var ecLessonScheduleItemId: Int? = null
        var ecLessonId: Int? = null
        var aeLessonId: Int? = null
        var studentProfileId: Int? = null
        var absenceReasonId: Int? = null
        var teacherId: Int? = null
        var subjectId: Int? = null
        var date: String? = null

        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> scheduleLessonId = nullableIntAdapter.fromJson(reader)
                2 -> ecScheduleItemId = nullableIntAdapter.fromJson(reader)
                3 -> ecLessonScheduleItemId = nullableIntAdapter.fromJson(reader)
                4 -> ecLessonId = nullableIntAdapter.fromJson(reader)
                5 -> aeLessonId = nullableIntAdapter.fromJson(reader)
                6 -> studentProfileId = nullableIntAdapter.fromJson(reader)
                7 -> absenceReasonId = nullableIntAdapter.fromJson(reader)
                8 -> teacherId = nullableIntAdapter.fromJson(reader)
                9 -> subjectId = nullableIntAdapter.fromJson(reader)
                10 -> date = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value have to be consumed, otherwise the next hasNext
                    // and selectName calls would land on the unknown key's value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The JSON key "ec_lesson_schedule_item_id" is read into ecLessonScheduleItemId and then
        // passed as the ecScheduleLessonId property.
        return Attendance(
            id = id,
            scheduleLessonId = scheduleLessonId,
            ecScheduleItemId = ecScheduleItemId,
            ecScheduleLessonId = ecLessonScheduleItemId,
            ecLessonId = ecLessonId,
            aeLessonId = aeLessonId,
            studentProfileId = studentProfileId,
            absenceReasonId = absenceReasonId,
            teacherId = teacherId,
            subjectId = subjectId,
            date = date,
        )
    }

    /**
     * A null Attendance is rejected here rather than written as JSON null; a nullSafe() wrapper is
     * what lets callers write null.
     */
    override fun toJson(writer: JsonWriter, value_: Attendance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("schedule_lesson_id")
        nullableIntAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("ec_schedule_item_id")
        nullableIntAdapter.toJson(writer, value_.ecScheduleItemId)
        writer.name("ec_lesson_schedule_item_id")
        nullableIntAdapter.toJson(writer, value_.ecScheduleLessonId)
        writer.name("ec_lesson_id")
        nullableIntAdapter.toJson(writer, value_.ecLessonId)
        writer.name("ae_lesson_id")
        nullableIntAdapter.toJson(writer, value_.aeLessonId)
        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.name("absence_reason_id")
        nullableIntAdapter.toJson(writer, value_.absenceReasonId)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value_.teacherId)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value_.subjectId)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Attendance)"
}
