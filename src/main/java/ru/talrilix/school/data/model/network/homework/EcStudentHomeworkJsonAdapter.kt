/*
 * Converts EcStudentHomework to and from JSON with Moshi. The constructor resolves one delegate
 * adapter per distinct property type, and the delegates are shared by all properties of that type.
 * fromJson reads every key into a local variable first and only builds the object after the whole
 * JSON object is consumed, so required-field checks run at the end. toJson writes the same
 * thirteen keys back in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

/**
 * The Moshi instance is used only in the property initializers below, so delegate lookup happens
 * once per adapter instance, not once per read.
 */
class EcStudentHomeworkJsonAdapter(moshi: Moshi) : JsonAdapter<EcStudentHomework>() {

    /**
     * The order of these names fixes the indices that selectName returns in fromJson, so
     * reordering this list means renumbering every branch there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "created_at", "updated_at", "deleted_at", "student_id", "homework_entry_id",
            "student_name", "comment", "is_ready", "attachments", "remote_attachments",
            "homework_entry", "attachment_ids"
        )

    /**
     * The last argument is the property name Moshi uses when reporting errors. This one adapter
     * also serves studentId and homeworkEntryId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Also used for updatedAt, deletedAt and comment; it returns null for a JSON null instead of
     * failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "studentName")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isReady")

    private val listOfAttachmentResponseModelAdapter: JsonAdapter<List<AttachmentResponseModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AttachmentResponseModel::class.java
            ), emptySet(), "attachments"
        )

    /**
     * The element type is Any, so Moshi produces plain maps, lists, strings, booleans and Doubles;
     * a JSON number such as 3 arrives as 3.0.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Any::class.java
            ), emptySet(), "remoteAttachments"
        )

    private val nullableEcHomeworkEntryAdapter: JsonAdapter<EcHomeworkEntry?> =
        moshi.adapter(EcHomeworkEntry::class.java, emptySet(), "homeworkEntry")

    /**
     * javaObjectType gives the boxed Integer class, because a primitive int cannot be a list's
     * type argument.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "attachmentIds"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(EcStudentHomework)"
    }

    /**
     * Keys may come in any order. If a key repeats, its last value wins, because each branch
     * simply overwrites its local variable.
     */
    override fun fromJson(reader: JsonReader): EcStudentHomework {
        // Every local starts as null, so after the loop null means "absent" for required fields
        // and "absent or JSON null" for optional ones.
        var id: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var deletedAt: String? = null
        var studentId: Int? = null
        var homeworkEntryId: Int? = null
        var studentName: String? = null
        var comment: String? = null
        var isReady: Boolean? = null
        var attachments: List<AttachmentResponseModel>? = null
        var remoteAttachments: List<Any>? = null
        var homeworkEntry: EcHomeworkEntry? = null
        var attachmentIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name has not been consumed, so both the name and its value must be
                    // skipped before the next hasNext. For example, {"extra":1} is passed over
                    // without error.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key that is present but set to JSON null fails right here with
                // unexpectedNull. Missing keys are only caught after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                // The optional fields (timestamps, comment, homeworkEntry) accept null or absence
                // silently.
                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> updatedAt = nullableStringAdapter.fromJson(reader)
                3 -> deletedAt = nullableStringAdapter.fromJson(reader)
                4 -> studentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "studentId",
                    "student_id",
                    reader
                )
                5 -> homeworkEntryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "homeworkEntryId",
                    "homework_entry_id",
                    reader
                )
                6 -> studentName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "studentName",
                    "student_name",
                    reader
                )
                7 -> comment = nullableStringAdapter.fromJson(reader)
                8 -> isReady = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isReady",
                    "is_ready",
                    reader
                )
                // The list adapters reject a JSON null for the whole list, but they accept an
                // empty array.
                9 -> attachments = listOfAttachmentResponseModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attachments", "attachments", reader)
                10 -> remoteAttachments = listOfAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "remoteAttachments",
                        "remote_attachments",
                        reader
                    )
                11 -> homeworkEntry = nullableEcHomeworkEntryAdapter.fromJson(reader)
                12 -> attachmentIds = listOfIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attachmentIds", "attachment_ids", reader)
            }
        }
        // endObject must run before the object is built so the reader sits past the closing brace
        // even when a missingProperty error follows.
        reader.endObject()
        // Each required field still null here was never in the JSON. For example, a body without
        // "attachment_ids" throws missingProperty naming both attachmentIds and attachment_ids.
        return EcStudentHomework(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            createdAt = createdAt,
            updatedAt = updatedAt,
            deletedAt = deletedAt,
            studentId = studentId ?: throw Util.missingProperty(
                "studentId",
                "student_id",
                reader
            ),
            homeworkEntryId = homeworkEntryId ?: throw Util.missingProperty(
                "homeworkEntryId",
                "homework_entry_id",
                reader
            ),
            studentName = studentName ?: throw Util.missingProperty(
                "studentName",
                "student_name",
                reader
            ),
            comment = comment,
            isReady = isReady ?: throw Util.missingProperty("isReady", "is_ready", reader),
            attachments = attachments
                ?: throw Util.missingProperty("attachments", "attachments", reader),
            remoteAttachments = remoteAttachments ?: throw Util.missingProperty(
                "remoteAttachments",
                "remote_attachments",
                reader
            ),
            homeworkEntry = homeworkEntry,
            attachmentIds = attachmentIds ?: throw Util.missingProperty(
                "attachmentIds",
                "attachment_ids",
                reader
            )
        )
    }

    /**
     * The parameter is nullable only to match the JsonAdapter signature.
     */
    override fun toJson(writer: JsonWriter, value_: EcStudentHomework?) {
        // A null record is rejected outright rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The same delegates used for reading write each field under its JSON key. Whether a null
        // createdAt, comment or homeworkEntry shows up as null or is left out depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("student_id")
        intAdapter.toJson(writer, value_.studentId)
        writer.name("homework_entry_id")
        intAdapter.toJson(writer, value_.homeworkEntryId)
        writer.name("student_name")
        stringAdapter.toJson(writer, value_.studentName)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("is_ready")
        booleanAdapter.toJson(writer, value_.isReady)
        writer.name("attachments")
        listOfAttachmentResponseModelAdapter.toJson(writer, value_.attachments)
        writer.name("remote_attachments")
        listOfAnyAdapter.toJson(writer, value_.remoteAttachments)
        writer.name("homework_entry")
        nullableEcHomeworkEntryAdapter.toJson(writer, value_.homeworkEntry)
        writer.name("attachment_ids")
        listOfIntAdapter.toJson(writer, value_.attachmentIds)
        writer.endObject()
    }
}
