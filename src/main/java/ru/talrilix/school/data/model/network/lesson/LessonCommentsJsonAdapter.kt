/*
 * Converts LessonComments to and from a JSON object with Moshi, mapping nine snake_case keys onto
 * the class's properties. fromJson streams the object key by key, keeping each value in a nullable
 * local, and builds the object only after the closing brace. At that point it requires comment, id
 * and student_id. toJson writes the same nine keys back in a fixed order, using one of four shared
 * value adapters per property.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LessonCommentsJsonAdapter(moshi: Moshi) : JsonAdapter<LessonComments>() {

    /**
     * selectName returns a position in this list, so the branch numbers 0 to 8 in fromJson depend
     * on this exact order. Reordering the list without the branches would put values into the
     * wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "comment", "created_at", "id", "schedule_lesson_id", "ae_schedule_item_id", "student_id",
        "subject_id", "ae_group_id", "teacher_id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "comment")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * javaObjectType yields the boxed Integer adapter, so JSON null can be read and written for
     * the optional ids.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "scheduleLessonId")

    override fun fromJson(reader: JsonReader): LessonComments {
        reader.beginObject()

        // Every local starts null so that a key missing from the JSON can be told apart after the
        // loop.
        var comment: String? = null
        var createdAt: String? = null
        var id: Int? = null
        var scheduleLessonId: Int? = null
        var aeScheduleItemId: Int? = null
        var studentId: Int? = null
        var subjectId: Int? = null
        var aeGroupId: Int? = null
        var teacherId: Int? = null

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here at once, with a different
                // error from a key that is absent.
                0 -> comment = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("comment", "comment", reader)
                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> scheduleLessonId = nullableIntAdapter.fromJson(reader)
                4 -> aeScheduleItemId = nullableIntAdapter.fromJson(reader)
                5 -> studentId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("studentId", "student_id", reader)
                6 -> subjectId = nullableIntAdapter.fromJson(reader)
                7 -> aeGroupId = nullableIntAdapter.fromJson(reader)
                8 -> teacherId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Check required fields
        if (comment == null) throw Util.missingProperty("comment", "comment", reader)
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (studentId == null) throw Util.missingProperty("studentId", "student_id", reader)

        return LessonComments(
            comment = comment,
            createdAt = createdAt,
            id = id,
            scheduleLessonId = scheduleLessonId,
            aeScheduleItemId = aeScheduleItemId,
            studentId = studentId,
            subjectId = subjectId,
            aeGroupId = aeGroupId,
            teacherId = teacherId
        )
    }

    override fun toJson(writer: JsonWriter, value: LessonComments?) {
        // This adapter refuses a null LessonComments; a nullable value has to go through
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Key spellings here must match the options list, or JSON written by this adapter would
        // not read back into the same fields.
        writer.beginObject()
        writer.name("comment")
        stringAdapter.toJson(writer, value.comment)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("schedule_lesson_id")
        nullableIntAdapter.toJson(writer, value.scheduleLessonId)
        writer.name("ae_schedule_item_id")
        nullableIntAdapter.toJson(writer, value.aeScheduleItemId)
        writer.name("student_id")
        intAdapter.toJson(writer, value.studentId)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value.subjectId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value.aeGroupId)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value.teacherId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LessonComments)"
}
