/*
 * Builds ChatMember from JSON and writes it back. While reading, mask0 records whether the
 * optional name key appeared. With name present, the primary constructor is called. Without it, a
 * reflected synthetic constructor, cached in constructorRef, receives the mask and applies the
 * data class's default.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

/**
 * Serializes and deserializes values of [ChatMember].
 */
class ChatMemberJsonAdapter(moshi: Moshi): JsonAdapter<ChatMember>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<ChatMember>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChatMember)"

    override fun fromJson(reader: JsonReader): ChatMember {
        var id: Int? = null
        var name: String? = null
        // -1 has every bit set, meaning every defaultable parameter is still unset.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // clear bit 1: "name" was present, so its default is not used
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Only bit 1 can be cleared, so this equality means name was read and no default is
        // needed. For example, {"id": 5, "name": "A"} gives 0xfffffffd and takes this branch,
        // while {"id": 5} leaves -1.
        if (mask0 == 0xfffffffd.toInt()) {
            return ChatMember(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
            )
        } else {
            val localConstructor: Constructor<ChatMember> = this.constructorRef ?:
                ChatMember::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are id, name, the mask and a null DefaultConstructorMarker. A set bit
            // 1 makes the constructor replace the passed null with the default name.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes both keys in a fixed order; a null ChatMember is rejected.
     */
    override fun toJson(writer: JsonWriter, value_: ChatMember?) {
        val value = Objects.requireNonNull<ChatMember>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
