/*
 * Maps CreateEcAttendance to and from JSON whose first key is ec_schedule_item_id, stored in the
 * scheduleLessonId property. fromJson fills three local variables as keys arrive in any order,
 * ignores unknown keys, and only after endObject checks that both ids were seen. toJson writes the
 * same three keys back in a fixed order through one shared Int adapter.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateEcAttendanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateEcAttendance>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "ec_schedule_item_id",
            "student_profile_id",
            "absence_reason_id"
        )

    /**
     * Reused for every field, since all three properties are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "scheduleLessonId")

    override fun toString(): String = "GeneratedJsonAdapter(CreateEcAttendance)"

    override fun fromJson(reader: JsonReader): CreateEcAttendance {
        var scheduleLessonId: Int? = null
        var studentProfileId: Int? = null
        var absenceReasonId: Int = 2
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"ec_schedule_item_id":7,"student_profile_id":3} sets these two ids and
                // leaves absenceReasonId at 2, while a null for either id throws immediately.
                0 -> scheduleLessonId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleLessonId",
                    "ec_schedule_item_id", reader)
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
        // If student_profile_id never appeared, missingProperty throws here and no object is
        // built.
        return CreateEcAttendance(
            scheduleLessonId = scheduleLessonId ?: throw Util.missingProperty("scheduleLessonId",
                "ec_schedule_item_id", reader),
            studentProfileId = studentProfileId ?: throw Util.missingProperty("studentProfileId",
                "student_profile_id", reader),
            absenceReasonId = absenceReasonId
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateEcAttendance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names written here must match the option table above for a written object to read
        // back unchanged.
        writer.beginObject()
        writer.name("ec_schedule_item_id")
        intAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("student_profile_id")
        intAdapter.toJson(writer, value_.studentProfileId)
        writer.name("absence_reason_id")
        intAdapter.toJson(writer, value_.absenceReasonId)
        writer.endObject()
    }
}
