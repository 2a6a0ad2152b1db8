/*
 * Reads and writes the three string fields of a Message, and each of them may be absent or null.
 * Because no field is required, fromJson never fails on a missing name, and an empty object yields
 * Message(null, null, null). created_at and deleted_at are kept as raw strings without parsing,
 * and toJson writes text, created_at and deleted_at in that order.
 */
package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes Message under the JSON names of its fields.
 */
class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {

    private val options: JsonReader.Options = JsonReader.Options.of("text", "created_at", "deleted_at")

    /**
     * A single nullable String adapter handles all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = "GeneratedJsonAdapter(Message)"

    override fun fromJson(reader: JsonReader): Message {
        var text: String? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names are matched through options: 0 is text, 1 created_at, 2 deleted_at. A repeated
            // name overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> text = nullableStringAdapter.fromJson(reader)
                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> deletedAt = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Message(
            text = text,
            createdAt = createdAt,
            deletedAt = deletedAt
        )
    }

    override fun toJson(writer: JsonWriter, value_: Message?) {
        // Only the Message itself must be non-null; its null fields are still written through the
        // nullable adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.endObject()
    }
}
