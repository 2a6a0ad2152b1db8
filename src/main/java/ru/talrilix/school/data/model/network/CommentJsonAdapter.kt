/*
 * Parses and writes Comment as a JSON object with keys id and text, passing the values to Moshi's
 * Int and String adapters. Both keys are required. A JSON null throws as soon as it is read, an
 * absent key throws after the object is closed, and unknown keys are skipped.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Comment>() {
  /**
   * The order of these names drives the 0 and 1 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Comment").append(')') }

  public override fun fromJson(reader: JsonReader): Comment {
    var id: Int? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, while a null value throws at once.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
            "text", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id": 5} passes the loop but fails here with a missing-property error for
    // text.
    return Comment(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  /**
   * A null Comment throws instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value_`: Comment?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, `value_`.id)
    writer.name("text")
    stringAdapter.toJson(writer, `value_`.text)
    writer.endObject()
  }
}
