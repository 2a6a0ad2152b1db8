/*
 * Converts ChatRequestBody to and from a JSON object with the keys name, author_profile_id and
 * profile_ids. fromJson accepts the keys in any order and skips unknown ones. It builds the body
 * only after the object closes, so all three keys are required. toJson writes the three keys in
 * the same fixed order, using one adapter per field type.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatRequestBody>() {
  /**
   * Indices 0 to 2 from selectName follow this order and choose the when branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "author_profile_id",
      "profile_ids")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "authorProfileId")

  /**
   * List elements are read straight into profileIds, with no null filtering.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "profileIds")

  override fun toString(): String = "GeneratedJsonAdapter(ChatRequestBody)"

  override fun fromJson(reader: JsonReader): ChatRequestBody {
    var name: String? = null
    var authorProfileId: Int? = null
    var profileIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A known key whose value is JSON null throws unexpectedNull, and a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> authorProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "authorProfileId", "author_profile_id", reader)
        2 -> profileIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "profileIds", "profile_ids", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned on the next key, even
          // when the value is a nested structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key missing from the object throws missingProperty, which names both the Kotlin property
    // and the JSON key.
    return ChatRequestBody(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        authorProfileId = authorProfileId ?: throw Util.missingProperty("authorProfileId",
            "author_profile_id", reader),
        profileIds = profileIds ?: throw Util.missingProperty("profileIds", "profile_ids", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ChatRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("author_profile_id")
    intAdapter.toJson(writer, value_.authorProfileId)
    writer.name("profile_ids")
    listOfIntAdapter.toJson(writer, value_.profileIds)
    writer.endObject()
  }
}
