/*
 * Reads a HomeWork from an object whose only known name is id, and writes it back under that name;
 * any other name is skipped, so {} and {"x":1} both give HomeWork(id = null).
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes HomeWork under the JSON names of its fields.
 */
class HomeWorkJsonAdapter(moshi: Moshi) : JsonAdapter<HomeWork>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id")

    /**
     * The boxed Integer type lets a JSON null id come back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(HomeWork)"

    override fun fromJson(reader: JsonReader): HomeWork {
        var id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, so the caller's reader sits after this object, for
        // example at the next element of an array.
        reader.endObject()
        return HomeWork(
            id = id
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomeWork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // A null id goes through the nullable adapter, and whether its name then appears follows
        // the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
