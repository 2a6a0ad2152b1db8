/*
 * fromJson collects the three known keys into locals, skipping any others, and then builds a
 * Captcha. toJson writes the same three keys back in a fixed order. id and image_base64 must be
 * present and non-null, while input_key may be absent or null.
 */
package ru.talrilix.school.data.model.network.captcha

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * Serializes and deserializes values of [Captcha].
 */
class CaptchaJsonAdapter(moshi: Moshi): JsonAdapter<Captcha>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image_base64", "input_key")

    /**
     * One non-null String adapter serves both required fields, id and image_base64.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "inputKey")

    override fun toString(): String = "GeneratedJsonAdapter(Captcha)"

    override fun fromJson(reader: JsonReader): Captcha {
        reader.beginObject()
        var id: String? = null
        var imageBase64: String? = null
        var inputKey: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required key fails here with unexpectedNull, which
                // differs from the missingProperty error raised below when the key never appears.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> imageBase64 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageBase64", "image_base64", reader)
                2 -> inputKey = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If a key appears twice, the later value is the one used.
        return Captcha(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            imageBase64 = imageBase64 ?: throw Util.missingProperty("imageBase64", "image_base64", reader),
            inputKey = inputKey,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Captcha?) {
        // A null Captcha is rejected; wrap the adapter with nullSafe() to allow one.
        val value = Objects.requireNonNull<Captcha>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("image_base64")
        stringAdapter.toJson(writer, value.imageBase64)
        writer.name("input_key")
        nullableStringAdapter.toJson(writer, value.inputKey)
        writer.endObject()
    }
}
