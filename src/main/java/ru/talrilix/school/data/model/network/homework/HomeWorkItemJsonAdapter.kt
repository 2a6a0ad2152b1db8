/*
 * Reads and writes HomeWorkItem JSON by streaming, handing each value to an adapter obtained once
 * from the given Moshi instance at construction. fromJson walks the object, matches each key
 * against a fixed name table and collects values in locals, so keys may come in any order, then
 * builds the item at the end. toJson writes every property back under its JSON key in declaration
 * order. The name table and the when branches in fromJson share positions, so both must change
 * together.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

class HomeWorkItemJsonAdapter(moshi: Moshi) : JsonAdapter<HomeWorkItem>() {
    /**
     * The position of each name here is what selectName returns, so the order must match branches
     * 0..9 in fromJson; for example "is_ready" sits at index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "attachment_ids",
        "attachments",
        "comment",
        "homework_entry",
        "homework_entry_id",
        "is_ready",
        "remote_attachments",
        "student_id",
        "student_name"
    )
    /**
     * Non-null Int adapter for id; the third argument names the property in Moshi's error
     * messages.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, kotlin.collections.emptySet(), "id")
    /**
     * Shared by attachment_ids and remote_attachments; elements decode as Moshi's default forms
     * for untyped JSON, such as Double for numbers and maps for objects.
     */
    private val nullableListOfAnyAdapter = moshi.adapter<List<Any>?>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, Any::class.java),
        kotlin.collections.emptySet(),
        "attachmentIds"
    )
    private val nullableListOfAttachmentResponseModelAdapter = moshi.adapter<List<AttachmentResponseModel>?>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, AttachmentResponseModel::class.java),
        kotlin.collections.emptySet(),
        "attachments"
    )
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(), "comment")
    private val nullableHomeworkEntryAdapter = moshi.adapter<HomeworkEntry?>(
        HomeworkEntry::class.java,
        kotlin.collections.emptySet(),
        "homeworkEntry"
    )
    /**
     * javaObjectType gives the boxed Integer so JSON null can be returned; this adapter is reused
     * for homework_entry_id and student_id.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, kotlin.collections.emptySet(), "homeworkEntryId")
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, kotlin.collections.emptySet(), "isReady")

    override fun fromJson(reader: JsonReader): HomeWorkItem? {
        var id: Int? = null
        var attachmentIds: List<Any>? = null
        var attachments: List<AttachmentResponseModel>? = null
        var comment: String? = null
        var homeworkEntry: HomeworkEntry? = null
        var homeworkEntryId: Int? = null
        var isReady: Boolean? = null
        var remoteAttachments: List<Any>? = null
        var studentId: Int? = null
        var studentName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, since each branch assigns its local
            // again.
            when (reader.selectName(options)) {
                // An explicit null for id fails here, while the other fields accept null.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> attachmentIds = nullableListOfAnyAdapter.fromJson(reader)
                2 -> attachments = nullableListOfAttachmentResponseModelAdapter.fromJson(reader)
                3 -> comment = nullableStringAdapter.fromJson(reader)
                4 -> homeworkEntry = nullableHomeworkEntryAdapter.fromJson(reader)
                5 -> homeworkEntryId = nullableIntAdapter.fromJson(reader)
                6 -> isReady = nullableBooleanAdapter.fromJson(reader)
                7 -> remoteAttachments = nullableListOfAnyAdapter.fromJson(reader)
                8 -> studentId = nullableIntAdapter.fromJson(reader)
                9 -> studentName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, selectName does not consume it, so the name and then its
                    // whole value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing id key throws here; every other absent key leaves its property null.
        return HomeWorkItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            attachmentIds = attachmentIds,
            attachments = attachments,
            comment = comment,
            homeworkEntry = homeworkEntry,
            homeworkEntryId = homeworkEntryId,
            isReady = isReady,
            remoteAttachments = remoteAttachments,
            studentId = studentId,
            studentName = studentName
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeWorkItem?) {
        // A null item cannot be written directly; callers that need that must use the nullSafe
        // wrapper.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written even when its value is null; whether those nulls reach the output
        // depends on the writer's serializeNulls setting.
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("attachment_ids")
        nullableListOfAnyAdapter.toJson(writer, value.attachmentIds)
        writer.name("attachments")
        nullableListOfAttachmentResponseModelAdapter.toJson(writer, value.attachments)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("homework_entry")
        nullableHomeworkEntryAdapter.toJson(writer, value.homeworkEntry)
        writer.name("homework_entry_id")
        nullableIntAdapter.toJson(writer, value.homeworkEntryId)
        writer.name("is_ready")
        nullableBooleanAdapter.toJson(writer, value.isReady)
        writer.name("remote_attachments")
        nullableListOfAnyAdapter.toJson(writer, value.remoteAttachments)
        writer.name("student_id")
        nullableIntAdapter.toJson(writer, value.studentId)
        writer.name("student_name")
        nullableStringAdapter.toJson(writer, value.studentName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HomeWorkItem)"
}
