/*
 * Converts AttachmentResponseModel to and from JSON by hand, in the form Moshi code generation
 * produces. Reading walks the object's keys and matches each one against a fixed options table. It
 * collects the values into nullable locals and builds the model only after the object closes.
 * Writing always emits all four keys in a fixed order.
 */
package ru.talrilix.school.data.model.ui.tech_support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttachmentResponseModel>() {
    /**
     * The key order here sets the indexes 0 to 3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "path", "file_file_name", "error")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "path")

    /**
     * A null value for any known key throws at once. A missing id, path or file_file_name throws
     * after the object closes, while a missing error becomes empty.
     */
    override fun fromJson(reader: JsonReader): AttachmentResponseModel {
        var id: Int? = null
        var path: String? = null
        var fileFileName: String? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> path = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("path", "path", reader)
                2 -> fileFileName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileFileName", "file_file_name", reader)
                3 -> error = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("error", "error", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttachmentResponseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            path = path ?: throw Util.missingProperty("path", "path", reader),
            fileFileName = fileFileName ?: throw Util.missingProperty("fileFileName",
                "file_file_name", reader),
            error = error ?: ""
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttachmentResponseModel?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("file_file_name")
        stringAdapter.toJson(writer, value_.fileFileName)
        // The error field is written too, so output of toJson that is read back by fromJson keeps
        // it.
        writer.name("error")
        stringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * The capacity 42 is only the starting buffer size for the builder.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AttachmentResponseModel").append(')')
    }
}
