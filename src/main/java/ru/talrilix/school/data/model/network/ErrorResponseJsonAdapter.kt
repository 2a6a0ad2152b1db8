/*
 * Reads and writes ErrorResponse JSON with the keys code, errorCode and errorMessage. This adapter
 * has no required fields: every value goes through a null-accepting adapter, so a missing key and
 * an explicit null both end up as null. Unknown keys are skipped. Writing always names all three
 * keys in the same order.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "errorCode", "errorMessage")

    /**
     * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which accepts a JSON
     * null and returns it as null. Both code and errorCode share this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "errorMessage")

    override fun toString(): String =
        "GeneratedJsonAdapter(ErrorResponse)"

    override fun fromJson(reader: JsonReader): ErrorResponse {
        reader.beginObject()

        var code: Int? = null
        var errorCode: Int? = null
        var errorMessage: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = nullableIntAdapter.fromJson(reader)

                1 -> errorCode = nullableIntAdapter.fromJson(reader)

                2 -> errorMessage = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return ErrorResponse(
            code, errorCode,
            errorMessage
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        // Whether a name followed by a null value actually appears in the output depends on the
        // writer's serializeNulls setting.
        writer.name("code")

        nullableIntAdapter.toJson(writer, value_.code)

        writer.name("errorCode")

        nullableIntAdapter.toJson(writer, value_.errorCode)

        writer.name("errorMessage")

        nullableStringAdapter.toJson(writer, value_.errorMessage)

        writer.endObject()
    }
}
