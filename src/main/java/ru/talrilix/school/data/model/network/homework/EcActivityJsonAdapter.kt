/*
 * Maps an EcActivity to and from a JSON object with the optional names id and name. fromJson keeps
 * one local per field, assigns it each time its name is read and builds the object after the
 * closing brace, so an empty object gives EcActivity(null, null). toJson writes the same names in
 * the same order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes EcActivity under the JSON names of its fields.
 */
class EcActivityJsonAdapter(moshi: Moshi) : JsonAdapter<EcActivity>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null;
     * the primitive int adapter would not.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(EcActivity)"

    /**
     * Example: {"id":3,"name":"Chess","room":5} gives EcActivity(3, "Chess"), and room is skipped
     * by the -1 branch.
     */
    override fun fromJson(reader: JsonReader): EcActivity {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EcActivity(
            id = id,
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value_: EcActivity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
