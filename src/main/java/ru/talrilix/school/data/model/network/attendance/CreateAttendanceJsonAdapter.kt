/*
 * Reads and writes CreateAttendance as a flat JSON object keyed schedule_lesson_id,
 * student_profile_id and absence_reason_id. Parsing streams through the object, dispatches on each
 * key's index in the option table, and collects values in local variables that are checked only
 * after the object ends. Writing emits every field unconditionally. A single Int adapter from the
 * supplied Moshi handles all three values.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateAttendanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateAttendance>() {

    /**
     * Order matters: indexes 0, 1 and 2 map to the when branches below, and keys not listed come
     * back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "schedule_lesson_id",
            "student_profile_id",
            "absence_reason_id"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "scheduleLessonId")

    override fun toString(): String = "GeneratedJsonAdapter(CreateAttendance)"

    override fun fromJson(reader: JsonReader): CreateAttendance {
        var scheduleLessonId: Int? = null
        var studentProfileId: Int? = null
        // Mirrors the data class default, so JSON without absence_reason_id gives 2.
        var absenceReasonId: Int = 2
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scheduleLessonId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleLessonId",
                    "schedule_lesson_id", reader)
                1 -> studentProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentProfileId",
                    "student_profile_id", reader)
                2 -> absenceReasonId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("absenceReasonId",
                    "absence_reason_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, including a nested object or array, so the
                    // loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateAttendance(
            scheduleLessonId = scheduleLessonId ?: throw Util.missingProperty("scheduleLessonId",
                "schedule_lesson_id", reader),
            studentProfileId = studentProfileId ?: throw Util.missingProperty("studentProfileId",
                "student_profile_id", reader),
            absenceReasonId = absenceReasonId
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateAttendance?) {
        // A null model is rejected here, so this adapter on its own never produces JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schedule_lesson_id")
        intAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("student_profile_id")
        intAdapter.toJson(writer, value_.studentProfileId)
        writer.name("absence_reason_id")
        intAdapter.toJson(writer, value_.absenceReasonId)
        writer.endObject()
    }
}
