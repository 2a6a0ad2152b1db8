/*
 * Reads and writes ChatProfile as a JSON object with keys id and name, using an Int adapter and a
 * nullable String adapter taken from Moshi. fromJson accepts the keys in any order, skips unknown
 * ones and requires id; toJson writes both keys.
 */
package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // Fields on ChatProfile that are non-transient, non-static, and non-synthetic
 * public final val id: kotlin.Int
 * public final val name: kotlin.String?
 * ```
 */
public class ChatProfileJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatProfile>() {
    /**
     * Positions here, 0 for id and 1 for name, are the branch numbers fromJson switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "name")

    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ChatProfile").append(')') }


    public override fun fromJson(reader: JsonReader): ChatProfile {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come before skipValue because selectName returned -1 without
                    // consuming the name.
                    reader.skipValue()
                }

                // An explicit JSON null for id is rejected at once; only a missing id reaches the
                // missing-property check below.
                0 -> {
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }

                1 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // With no defaulted parameters the constructor is called directly; name stays null when
        // absent.
        return ChatProfile(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name
            )
    }

    /**
     * A null ChatProfile throws rather than being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: ChatProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
