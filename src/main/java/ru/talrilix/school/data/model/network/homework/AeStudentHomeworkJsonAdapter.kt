/*
 * Converts AeStudentHomework to and from JSON objects for Moshi, which finds this adapter by its
 * name for the @JsonClass(generateAdapter = true) model. The constructor asks the given Moshi for
 * one delegate adapter per distinct property type, and fields of the same type share that
 * delegate. fromJson and toJson then walk the same thirteen keys and hand each value to its
 * delegate. The options table and the when branches in fromJson rely on matching index positions,
 * so both must change together.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.Attachment

@Suppress("unused")
class AeStudentHomeworkJsonAdapter(moshi: Moshi) : JsonAdapter<AeStudentHomework>() {
    /**
     * Names are pre-encoded for selectName, and each name's position is the index fromJson
     * dispatches on; for example "id" sits at position 8 and routes to the id branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ae_homework_entry",
            "ae_homework_entry_id",
            "ae_remote_attachments",
            "attachment_ids",
            "attachments",
            "comment",
            "created_at",
            "deleted_at",
            "id",
            "is_ready",
            "student_id",
            "student_name",
            "updated_at"
        )

    private val nullableAeHomeworkEntryAdapter: JsonAdapter<AeHomeworkEntry?> =
        moshi.adapter(AeHomeworkEntry::class.java, emptySet(), "aeHomeworkEntry")

    /**
     * Shared by aeHomeworkEntryId, id and studentId. javaObjectType asks for boxed Integer so a
     * JSON null can decode to null instead of needing a primitive value.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "aeHomeworkEntryId")

    /**
     * A parameterized List type makes Moshi build a list adapter that decodes each element with
     * the AeRemoteAttachments adapter.
     */
    private val nullableListOfAeRemoteAttachmentsAdapter:
            JsonAdapter<List<AeRemoteAttachments>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AeRemoteAttachments::class.java
            ), emptySet(), "aeRemoteAttachments"
        )

    /**
     * The element type is boxed Integer because Java reflection type arguments cannot be
     * primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "attachmentIds"
        )

    private val nullableListOfAttachmentAdapter:
            JsonAdapter<List<Attachment>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Attachment::class.java
            ), emptySet(), "attachments"
        )

    /**
     * One adapter serves comment, createdAt, deletedAt, studentName and updatedAt, so timestamps
     * stay raw strings and are never parsed as dates.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "comment")

    /**
     * Boxed Boolean lets a JSON null for is_ready decode to null rather than false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isReady")

    override fun toString(): String = "GeneratedJsonAdapter(AeStudentHomework)"

    /**
     * No key is required: every local starts as null and is overwritten only when its key appears,
     * so absent keys stay null and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AeStudentHomework {
        reader.beginObject()
        var aeHomeworkEntry: AeHomeworkEntry? = null
        var aeHomeworkEntryId: Int? = null
        var aeRemoteAttachments: List<AeRemoteAttachments>? = null
        var attachmentIds: List<Int>? = null
        var attachments: List<Attachment>? = null
        var comment: String? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var id: Int? = null
        var isReady: Boolean? = null
        var studentId: Int? = null
        var studentName: String? = null
        var updatedAt: String? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, which sends it to the skip
            // branch.
            when (reader.selectName(options)) {
                0 -> aeHomeworkEntry = nullableAeHomeworkEntryAdapter.fromJson(reader)
                1 -> aeHomeworkEntryId = nullableIntAdapter.fromJson(reader)
                2 -> aeRemoteAttachments = nullableListOfAeRemoteAttachmentsAdapter.fromJson(reader)
                3 -> attachmentIds = nullableListOfIntAdapter.fromJson(reader)
                4 -> attachments = nullableListOfAttachmentAdapter.fromJson(reader)
                5 -> comment = nullableStringAdapter.fromJson(reader)
                6 -> createdAt = nullableStringAdapter.fromJson(reader)
                7 -> deletedAt = nullableStringAdapter.fromJson(reader)
                8 -> id = nullableIntAdapter.fromJson(reader)
                9 -> isReady = nullableBooleanAdapter.fromJson(reader)
                10 -> studentId = nullableIntAdapter.fromJson(reader)
                11 -> studentName = nullableStringAdapter.fromJson(reader)
                12 -> updatedAt = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader lands on the next name;
                    // otherwise the unknown value would be read as a key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader is left just after this object.
        reader.endObject()
        return AeStudentHomework(
            aeHomeworkEntry = aeHomeworkEntry,
            aeHomeworkEntryId = aeHomeworkEntryId,
            aeRemoteAttachments = aeRemoteAttachments,
            attachmentIds = attachmentIds,
            attachments = attachments,
            comment = comment,
            createdAt = createdAt,
            deletedAt = deletedAt,
            id = id,
            isReady = isReady,
            studentId = studentId,
            studentName = studentName,
            updatedAt = updatedAt
        )
    }

    /**
     * Writes all thirteen keys in options order, including null-valued ones. Whether a null-valued
     * key actually appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AeStudentHomework?) {
        // A null top-level value is rejected here; wrapping the adapter with nullSafe() writes
        // JSON null instead.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("ae_homework_entry")
        nullableAeHomeworkEntryAdapter.toJson(writer, value_.aeHomeworkEntry)
        writer.name("ae_homework_entry_id")
        nullableIntAdapter.toJson(writer, value_.aeHomeworkEntryId)
        writer.name("ae_remote_attachments")
        nullableListOfAeRemoteAttachmentsAdapter.toJson(writer, value_.aeRemoteAttachments)
        writer.name("attachment_ids")
        nullableListOfIntAdapter.toJson(writer, value_.attachmentIds)
        writer.name("attachments")
        nullableListOfAttachmentAdapter.toJson(writer, value_.attachments)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("is_ready")
        nullableBooleanAdapter.toJson(writer, value_.isReady)
        writer.name("student_id")
        nullableIntAdapter.toJson(writer, value_.studentId)
        writer.name("student_name")
        nullableStringAdapter.toJson(writer, value_.studentName)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        // Closes the object opened by beginObject; every name call above must be paired with
        // exactly one delegate write before this.
        writer.endObject()
    }
}
