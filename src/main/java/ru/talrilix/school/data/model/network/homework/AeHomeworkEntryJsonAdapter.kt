/*
 * Maps an AeHomeworkEntry to and from JSON through Moshi. Nested homework, comment,
 * student-homework and attachment values are passed to whatever adapters Moshi resolves for those
 * classes. fromJson collects up to 19 recognised keys into locals, skips all other keys, then
 * builds the entry and removes null elements from each list. toJson writes the 19 keys in the
 * order of options. The delegate adapters are built once per instance, and properties of the same
 * type share one delegate.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.Attachment

class AeHomeworkEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<AeHomeworkEntry>() {
    /**
     * The index of a name here is the branch it takes in fromJson, so the two orders must stay in
     * step. For example, "is_long_term" sits at index 12, and branch 12 stores isLongTerm.
     */
    private val options: Options = Options.of(
        "ae_homework", "ae_homework_entry_comments", "ae_homework_id",
        "ae_student_homeworks", "attachment_ids", "attachments", "books",
        "created_at", "deleted_at", "description", "duration", "id",
        "is_long_term", "no_duration", "scripts", "student_ids", "tests",
        "update_comment", "updated_at"
    )

    /**
     * A nested homework object is decoded whole by the adapter Moshi resolves for AeHomework. A
     * JSON null gives null.
     */
    private val nullableAeHomeworkAdapter: JsonAdapter<AeHomework?> =
        moshi.adapter(AeHomework::class.java, emptySet(), "aeHomework")

    /**
     * Types.newParameterizedType builds the full type List<AeHomeworkEntryComment> at runtime,
     * because List::class.java alone carries no element type. Elements of the list may decode as
     * null.
     */
    private val nullableListOfAeHomeworkEntryCommentAdapter: JsonAdapter<List<AeHomeworkEntryComment?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AeHomeworkEntryComment::class.java
            ), emptySet(),
            "aeHomeworkEntryComments"
        )

    /**
     * One boxed-Int adapter is shared by aeHomeworkId, duration and id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "aeHomeworkId"
    )

    private val nullableListOfAeStudentHomeworkAdapter: JsonAdapter<List<AeStudentHomework?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AeStudentHomework::class.java
            ),
            emptySet(), "aeStudentHomeworks"
        )

    /**
     * The attachment_ids and student_ids properties share this adapter. Both are lists of boxed
     * ints, so a null element is kept here and removed later in fromJson.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int?>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Int::class.javaObjectType
        ),
        emptySet(),
        "attachmentIds"
    )

    private val nullableListOfAttachmentAdapter: JsonAdapter<List<Attachment?>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Attachment::class.java),
        emptySet(), "attachments"
    )

    /**
     * This single String adapter decodes books, tests, the three timestamps, description and
     * update_comment as plain text.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "books"
    )

    /**
     * Because the Boolean is boxed, is_long_term, no_duration and scripts read as null, not false,
     * when the JSON holds null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isLongTerm"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(AeHomeworkEntry)"
    }

    override fun fromJson(reader: JsonReader): AeHomeworkEntry {
        reader.beginObject()
        // All locals start as null. A key missing from the JSON gives a null property, and a
        // missing list stays null rather than becoming empty.
        var aeHomework: AeHomework? = null
        var aeHomeworkEntryComments: List<AeHomeworkEntryComment?>? = null
        var aeHomeworkId: Int? = null
        var aeStudentHomeworks: List<AeStudentHomework?>? = null
        var attachmentIds: List<Int?>? = null
        var attachments: List<Attachment?>? = null
        var books: String? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var description: String? = null
        var duration: Int? = null
        var id: Int? = null
        var isLongTerm: Boolean? = null
        var noDuration: Boolean? = null
        var scripts: Boolean? = null
        var studentIds: List<Int?>? = null
        var tests: String? = null
        var updateComment: String? = null
        var updatedAt: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> aeHomework = nullableAeHomeworkAdapter.fromJson(reader)
                1 -> aeHomeworkEntryComments =
                    nullableListOfAeHomeworkEntryCommentAdapter.fromJson(reader)
                2 -> aeHomeworkId = nullableIntAdapter.fromJson(reader)
                3 -> aeStudentHomeworks = nullableListOfAeStudentHomeworkAdapter.fromJson(reader)
                4 -> attachmentIds = nullableListOfIntAdapter.fromJson(reader)
                5 -> attachments = nullableListOfAttachmentAdapter.fromJson(reader)
                6 -> books = nullableStringAdapter.fromJson(reader)
                7 -> createdAt = nullableStringAdapter.fromJson(reader)
                8 -> deletedAt = nullableStringAdapter.fromJson(reader)
                9 -> description = nullableStringAdapter.fromJson(reader)
                10 -> duration = nullableIntAdapter.fromJson(reader)
                11 -> id = nullableIntAdapter.fromJson(reader)
                12 -> isLongTerm = nullableBooleanAdapter.fromJson(reader)
                13 -> noDuration = nullableBooleanAdapter.fromJson(reader)
                14 -> scripts = nullableBooleanAdapter.fromJson(reader)
                15 -> studentIds = nullableListOfIntAdapter.fromJson(reader)
                16 -> tests = nullableStringAdapter.fromJson(reader)
                17 -> updateComment = nullableStringAdapter.fromJson(reader)
                18 -> updatedAt = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each list goes through ?.filterNotNull(). For example, student_ids [3, null, 7] becomes
        // [3, 7], a null list stays null, and an empty list stays empty. toJson does not put
        // removed nulls back, so a read-then-write round trip can shorten a list.
        return AeHomeworkEntry(
            aeHomework = aeHomework,
            aeHomeworkEntryComments = aeHomeworkEntryComments?.filterNotNull(),
            aeHomeworkId = aeHomeworkId,
            aeStudentHomeworks = aeStudentHomeworks?.filterNotNull(),
            attachmentIds = attachmentIds?.filterNotNull(),
            attachments = attachments?.filterNotNull(),
            books = books,
            createdAt = createdAt,
            deletedAt = deletedAt,
            description = description,
            duration = duration,
            id = id,
            isLongTerm = isLongTerm,
            noDuration = noDuration,
            scripts = scripts,
            studentIds = studentIds?.filterNotNull(),
            tests = tests,
            updateComment = updateComment,
            updatedAt = updatedAt
        )
    }

    override fun toJson(writer: JsonWriter, value_: AeHomeworkEntry?) {
        // A null entry throws. A nullable value has to go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 19 keys are written for every entry, in the same order as options, whatever their
        // values.
        writer.beginObject()
        writer.name("ae_homework")
        nullableAeHomeworkAdapter.toJson(writer, value_.aeHomework)
        writer.name("ae_homework_entry_comments")
        // Nested lists are written through the same delegates that fromJson uses, so each element
        // is serialised by its own type's adapter.
        nullableListOfAeHomeworkEntryCommentAdapter.toJson(
            writer,
            value_.aeHomeworkEntryComments
        )
        writer.name("ae_homework_id")
        nullableIntAdapter.toJson(writer, value_.aeHomeworkId)
        writer.name("ae_student_homeworks")
        nullableListOfAeStudentHomeworkAdapter.toJson(writer, value_.aeStudentHomeworks)
        writer.name("attachment_ids")
        nullableListOfIntAdapter.toJson(writer, value_.attachmentIds)
        writer.name("attachments")
        nullableListOfAttachmentAdapter.toJson(writer, value_.attachments)
        writer.name("books")
        nullableStringAdapter.toJson(writer, value_.books)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("is_long_term")
        nullableBooleanAdapter.toJson(writer, value_.isLongTerm)
        writer.name("no_duration")
        nullableBooleanAdapter.toJson(writer, value_.noDuration)
        writer.name("scripts")
        nullableBooleanAdapter.toJson(writer, value_.scripts)
        writer.name("student_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentIds)
        writer.name("tests")
        nullableStringAdapter.toJson(writer, value_.tests)
        writer.name("update_comment")
        nullableStringAdapter.toJson(writer, value_.updateComment)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
