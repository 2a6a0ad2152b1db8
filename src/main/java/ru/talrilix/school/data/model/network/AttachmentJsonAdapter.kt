/*
 * Reads and writes Attachment as a JSON object with keys id, path and file_file_name, passing the
 * values to Moshi's Int and String adapters. fromJson walks the keys once, stores each known value
 * in a local and skips unknown keys. The Attachment is built only after endObject, so any absent
 * key is reported as a missing property. toJson writes all three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Attachment>() {
  /**
   * selectName returns an index into this list, so its order must match the 0, 1 and 2 branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "path",
      "file_file_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Attachment").append(')') }

  public override fun fromJson(reader: JsonReader): Attachment {
    var id: Int? = null
    var path: String? = null
    var fileName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for a known key throws at once, and a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path",
            "path", reader)
        2 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_file_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, which raises an error naming both the Kotlin
    // property and the JSON key.
    return Attachment(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        path = path ?: throw Util.missingProperty("path", "path", reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "file_file_name", reader)
    )
  }

  /**
   * A null Attachment is rejected rather than written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value_`: Attachment?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, `value_`.id)
    writer.name("path")
    stringAdapter.toJson(writer, `value_`.path)
    writer.name("file_file_name")
    stringAdapter.toJson(writer, `value_`.fileName)
    writer.endObject()
  }
}
