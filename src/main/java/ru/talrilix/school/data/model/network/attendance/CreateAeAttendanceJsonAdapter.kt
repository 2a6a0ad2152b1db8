/*
 * Converts CreateAeAttendance to and from a JSON object with the keys ae_lesson_id,
 * student_profile_id and absence_reason_id. fromJson walks the object once, matches each key
 * against a fixed option list and reads every value through one shared Int adapter, then builds
 * the model after the object closes. toJson writes all three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateAeAttendanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateAeAttendance>() {

    /**
     * Positions here are the indexes selectName returns, so the when branches in fromJson must
     * keep this same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "ae_lesson_id",
            "student_profile_id",
            "absence_reason_id"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "scheduleLessonId")

    override fun toString(): String = "GeneratedJsonAdapter(CreateAeAttendance)"

    override fun fromJson(reader: JsonReader): CreateAeAttendance {
        var scheduleLessonId: Int? = null
        var studentProfileId: Int? = null
        // Starts at 2, so an object without absence_reason_id yields 2; only the two ids must be
        // present.
        var absenceReasonId: Int = 2
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null throws
                // rather than falling back to anything.
                0 -> scheduleLessonId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleLessonId",
                    "ae_lesson_id", reader)
                1 -> studentProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentProfileId",
                    "student_profile_id", reader)
                2 -> absenceReasonId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("absenceReasonId",
                    "absence_reason_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after endObject, so a missing key is reported once the whole object has been
        // consumed.
        return CreateAeAttendance(
            scheduleLessonId = scheduleLessonId ?: throw Util.missingProperty("scheduleLessonId",
                "ae_lesson_id", reader),
            studentProfileId = studentProfileId ?: throw Util.missingProperty("studentProfileId",
                "student_profile_id", reader),
            absenceReasonId = absenceReasonId
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateAeAttendance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ae_lesson_id")
        intAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("student_profile_id")
        intAdapter.toJson(writer, value_.studentProfileId)
        writer.name("absence_reason_id")
        intAdapter.toJson(writer, value_.absenceReasonId)
        writer.endObject()
    }
}
