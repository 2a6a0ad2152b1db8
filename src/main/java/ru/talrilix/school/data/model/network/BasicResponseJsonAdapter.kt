/*
 * Converts BasicResponse to and from JSON with keys code, error_text, message and status. Three
 * fields are read through nullable adapters, so a JSON null or an absent key leaves them null.
 * message goes through a non-null String adapter and must be present and non-null. Unknown keys
 * are skipped, and toJson writes the four keys in a fixed order.
 */
package ru.talrilix.school.data.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BasicResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BasicResponse>() {
  /**
   * The order of these names fixes the 0 to 3 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "error_text", "message",
      "status")

  /**
   * javaObjectType asks for the boxed Integer so that this adapter can return null for code.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BasicResponse").append(')') }

  public override fun fromJson(reader: JsonReader): BasicResponse {
    var code: Int? = null
    var errorText: String? = null
    var message: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null is accepted here, and a repeated key overwrites the earlier value.
        0 -> code = nullableIntAdapter.fromJson(reader)
        1 -> errorText = nullableStringAdapter.fromJson(reader)
        // message is the only field where a JSON null throws.
        2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        3 -> status = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only a missing message stops the parse; for example, {"status":"Success"} fails with a
    // missing-property error even though isSuccess would be true.
    return BasicResponse(
        code = code,
        errorText = errorText,
        message = message ?: throw Util.missingProperty("message", "message", reader),
        status = status
    )
  }

  /**
   * A null BasicResponse throws instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value_`: BasicResponse?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableIntAdapter.toJson(writer, `value_`.code)
    writer.name("error_text")
    nullableStringAdapter.toJson(writer, `value_`.errorText)
    writer.name("message")
    stringAdapter.toJson(writer, `value_`.message)
    writer.name("status")
    nullableStringAdapter.toJson(writer, `value_`.status)
    writer.endObject()
  }
}
