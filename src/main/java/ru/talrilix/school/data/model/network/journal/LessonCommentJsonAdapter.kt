/*
 * Converts `LessonComment` to and from JSON objects with Moshi, using the same keys as the model's
 * `@Json` annotations. `fromJson` matches each incoming name against a fixed options table and
 * hands value parsing to three nullable adapters shared across fields. It also records in a
 * bitmask which of the nine keys appeared. That mask decides whether the primary constructor is
 * called or whether Kotlin's defaults constructor fills in the missing parameters. The defaults
 * constructor is looked up by reflection once and then cached, and `toJson` writes all nine keys
 * in table order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LessonCommentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LessonComment>() {
    /**
     * A name's index in this table is what `selectName` returns, so the `when` branches in
     * `fromJson` depend on this exact order.
     */
    private val options = JsonReader.Options.of("id", "comment", "schedule_lesson_id", "ae_schedule_item_id",
        "student_id", "ae_group_id", "teacher_id", "subject_id", "group_comment")

    /**
     * This one adapter parses all seven integer fields. It accepts JSON null, so absent or null
     * ids both end up as Kotlin null.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "comment")

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
        "groupComment")

    @Volatile
    private var constructorRef: Constructor<LessonComment>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("LessonComment").append(')') }

    override fun fromJson(reader: JsonReader): LessonComment {
        var id: Int? = null
        var comment: String? = null
        var scheduleLessonId: Int? = null
        var aeScheduleLessonId: Int? = null
        var studentId: Int? = null
        var aeGroupId: Int? = null
        var teacherId: Int? = null
        var subjectId: Int? = null
        var groupComment: Boolean? = null
        // Starts with every bit set. Each key read clears its own bit (`id` bit 0 through
        // `group_comment` bit 8), so a set bit means "not supplied".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // counts as supplied and will not be replaced by a default.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    scheduleLessonId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    aeScheduleLessonId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    studentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffefL.toInt()
                }
                5 -> {
                    aeGroupId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
                6 -> {
                    teacherId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbfL.toInt()
                }
                7 -> {
                    subjectId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7fL.toInt()
                }
                8 -> {
                    groupComment = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeffL.toInt()
                }
                -1 -> {
                    // `selectName` leaves an unmatched name unread, so both the name and its value
                    // are skipped to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // `0xfffffe00` has exactly the low nine bits clear, meaning every key was seen. In that
        // case all arguments are known and the plain constructor suffices.
        if(mask0 == 0xfffffe00L.toInt())
        {
            return LessonComment(id, comment, scheduleLessonId, aeScheduleLessonId, studentId, aeGroupId, teacherId, subjectId,
                groupComment)
        }
        else
        {
            // Example: JSON with only `id` and `comment` leaves `mask0` = `0xfffffffc`, so this
            // path runs. The defaults constructor takes the nine values plus the mask and a marker
            // slot.
            val localConstructor: Constructor<LessonComment> = constructorRef ?: LessonComment::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Set bits in `mask0` tell the constructor to ignore the passed value and use the
            // declared default, which here is null for every parameter. The final null fills the
            // marker argument.
            return localConstructor.newInstance(id, comment, scheduleLessonId, aeScheduleLessonId, studentId, aeGroupId, teacherId, subjectId, groupComment,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LessonComment?) {
        if (value == null) {
            // A null value cannot be written as an object here. Callers needing JSON null must use
            // the `nullSafe` wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("schedule_lesson_id")
        nullableIntAdapter.toJson(writer, value.scheduleLessonId)
        writer.name("ae_schedule_item_id")
        nullableIntAdapter.toJson(writer, value.aeScheduleLessonId)
        writer.name("student_id")
        nullableIntAdapter.toJson(writer, value.studentId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value.aeGroupId)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value.teacherId)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value.subjectId)
        writer.name("group_comment")
        nullableBooleanAdapter.toJson(writer, value.groupComment)
        writer.endObject()
    }
}
