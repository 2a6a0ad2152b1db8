/*
 * Converts StudentParent objects to and from JSON objects with the keys id, user_id and name. The
 * Moshi instance passed in supplies the int and nullable string adapters once, when the adapter is
 * built. fromJson matches keys against options by index, keeps the last value for a repeated key,
 * skips unknown keys, and fails if id or user_id is null or absent. toJson writes the three keys
 * in a fixed order.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StudentParentJsonAdapter(moshi: Moshi) : JsonAdapter<StudentParent>() {

    /**
     * The position of each string here is the index that selectName returns, so reordering these
     * names means changing the when branches in fromJson too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "name")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(StudentParent)"

    override fun fromJson(reader: JsonReader): StudentParent {
        var id: Int? = null
        var userId: Int? = null
        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader))
                1 -> userId = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader))
                // name accepts a JSON null and stays null when the key is absent, so only id and
                // user_id are checked after the loop.
                2 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (userId == null) throw Util.missingProperty("userId", "user_id", reader)

        return StudentParent(id, userId, name)
    }

    override fun toJson(writer: JsonWriter, value_: StudentParent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("user_id"); intAdapter.toJson(writer, value_.userId)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
