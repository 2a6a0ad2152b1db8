/*
 * Converts UserParams to and from a JSON object with last_name, middle_name and first_name,
 * sharing one nullable string adapter across all three fields. No key is required, so an empty
 * object {} yields UserParams(null, null, null).
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserParamsJsonAdapter(moshi: Moshi) : JsonAdapter<UserParams>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "last_name", "middle_name", "first_name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lastName")

    override fun toString(): String = "GeneratedJsonAdapter(UserParams)"

    override fun fromJson(reader: JsonReader): UserParams {
        var lastName: String? = null
        var middleName: String? = null
        var firstName: String? = null

        reader.beginObject()
        // Unknown keys are skipped, name and value together, so extra keys in the object do not
        // stop parsing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lastName = nullableStringAdapter.fromJson(reader)
                1 -> middleName = nullableStringAdapter.fromJson(reader)
                2 -> firstName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UserParams(lastName, middleName, firstName)
    }

    override fun toJson(writer: JsonWriter, value_: UserParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null name is written as an explicit JSON null, so the output always has all three
        // keys.
        writer.name("last_name"); nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("middle_name"); nullableStringAdapter.toJson(writer, value_.middleName)
        writer.name("first_name"); nullableStringAdapter.toJson(writer, value_.firstName)
        writer.endObject()
    }
}
