/*
 * Converts a ChatMessage to and from a JSON object with Moshi. The constructor builds each child
 * adapter once, and both directions reuse them. fromJson matches keys by their index in options
 * and stores each value in a local nullable variable. Only after the whole object is consumed does
 * it check the four required properties and build the message. toJson writes all twelve keys in a
 * fixed order.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Requires a Moshi instance that can supply an adapter for ChatMember, because the constructor
 * requests it along with the other child adapters.
 */
class ChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessage>() {

    /**
     * Order matters: selectName returns the index of the matched key in this list, and each index
     * has its own branch below; for example, "is_read" gives 7 and fills isRead.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "attachment_ids",
            "created_at", "deleted_at", "updated_at", "from_profile", "from_profile_id", "is_read",
            "is_read_by_me", "is_system", "is_reported", "text")

    /**
     * Shared by id and fromProfileId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Elements use the boxed Integer type because a List cannot hold primitive ints; the list
     * itself may be null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "attachmentIds")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "createdAt")

    private val chatMemberAdapter: JsonAdapter<ChatMember> = moshi.adapter(ChatMember::class.java,
            emptySet(), "fromProfile")

    /**
     * Uses a boxed Boolean so a JSON null can come back as null; the four flag properties share
     * it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isRead")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "text")

    override fun toString(): String = "GeneratedJsonAdapter(ChatMessage)"

    override fun fromJson(reader: JsonReader): ChatMessage {
        reader.beginObject()
        // Every slot starts as null, so a required slot that is still null after the loop means
        // its key never arrived.
        var id: Int? = null
        var attachmentIds: List<Int>? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var updatedAt: String? = null
        var fromProfile: ChatMember? = null
        var fromProfileId: Int? = null
        var isRead: Boolean? = null
        var isReadByMe: Boolean? = null
        var isSystem: Boolean? = null
        var isReported: Boolean? = null
        var text: String? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value because
        // each branch just reassigns its slot.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                // If the child adapter yields null for a required property, parsing fails here
                // with a JsonDataException that names the property and the reader path.
                id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
            }
            1 -> {
                // For nullable properties, an explicit null and a missing key give the same
                // result: the slot stays null.
                attachmentIds = nullableListOfIntAdapter.fromJson(reader)
            }
            2 -> {
                createdAt = nullableStringAdapter.fromJson(reader)
            }
            3 -> {
                deletedAt = nullableStringAdapter.fromJson(reader)
            }
            4 -> {
                updatedAt = nullableStringAdapter.fromJson(reader)
            }
            5 -> {
                fromProfile = chatMemberAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fromProfile", "from_profile", reader)
            }
            6 -> {
                fromProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fromProfileId", "from_profile_id", reader)
            }
            7 -> {
                isRead = nullableBooleanAdapter.fromJson(reader)
            }
            8 -> {
                isReadByMe = nullableBooleanAdapter.fromJson(reader)
            }
            9 -> {
                isSystem = nullableBooleanAdapter.fromJson(reader)
            }
            10 -> {
                isReported = nullableBooleanAdapter.fromJson(reader)
            }
            11 -> {
                text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
            }
            }
        }
        reader.endObject()
        // Required slots that are still null here were absent from the object, and
        // Util.missingProperty reports them; for example, a message without "text" fails even if
        // every other key is present.
        return ChatMessage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            attachmentIds = attachmentIds,
            createdAt = createdAt,
            deletedAt = deletedAt,
            updatedAt = updatedAt,
            fromProfile = fromProfile ?: throw Util.missingProperty("fromProfile",
                    "from_profile", reader),
            fromProfileId = fromProfileId ?: throw Util.missingProperty("fromProfileId",
                    "from_profile_id", reader),
            isRead = isRead,
            isReadByMe = isReadByMe,
            isSystem = isSystem,
            isReported = isReported,
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Emits every key, including nullable ones. Whether a null pair actually appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ChatMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("attachment_ids")
        nullableListOfIntAdapter.toJson(writer, value.attachmentIds)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value.deletedAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("from_profile")
        chatMemberAdapter.toJson(writer, value.fromProfile)
        writer.name("from_profile_id")
        intAdapter.toJson(writer, value.fromProfileId)
        writer.name("is_read")
        nullableBooleanAdapter.toJson(writer, value.isRead)
        writer.name("is_read_by_me")
        nullableBooleanAdapter.toJson(writer, value.isReadByMe)
        writer.name("is_system")
        nullableBooleanAdapter.toJson(writer, value.isSystem)
        writer.name("is_reported")
        nullableBooleanAdapter.toJson(writer, value.isReported)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
