/*
 * Converts ChatMessageRequestBody to and from a JSON object with snake_case keys. fromJson matches
 * each key to its index in options and hands the value to a per-type adapter that is built once
 * from the Moshi instance. It builds the body only after the object closes, so all six keys must
 * be present. toJson writes the same six keys in a fixed order. One Int adapter is shared by
 * chat_id and from_profile_id.
 */
package ru.talrilix.school.data.model.network.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatMessageRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMessageRequestBody>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "attachment_ids",
      "from_profile", "from_profile_id", "text", "is_reported")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "chatId")

  /**
   * Elements may be null when read, and fromJson removes them before it builds the body.
   */
  private val listOfNullableIntAdapter: JsonAdapter<List<Int?>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "attachmentIds")

  private val chatMemberAdapter: JsonAdapter<ChatMember> = moshi.adapter(ChatMember::class.java,
      emptySet(), "fromProfile")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isReported")

  override fun toString(): String = "GeneratedJsonAdapter(ChatMessageRequestBody)"

  override fun fromJson(reader: JsonReader): ChatMessageRequestBody {
    // Each local stays null until its key is read, and if a key appears twice the last value wins.
    var chatId: Int? = null
    var attachmentIds: List<Int?>? = null
    var fromProfile: ChatMember? = null
    var fromProfileId: Int? = null
    var text: String? = null
    var isReported: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for any known key throws at once, before the rest of the object is
      // read.
      when (reader.selectName(options)) {
        0 -> chatId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
            "chat_id", reader)
        1 -> attachmentIds = listOfNullableIntAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("attachmentIds", "attachment_ids", reader)
        2 -> fromProfile = chatMemberAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fromProfile", "from_profile", reader)
        3 -> fromProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fromProfileId", "from_profile_id", reader)
        4 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        5 -> isReported = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isReported", "is_reported", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty, which names both the Kotlin property and
    // the JSON key. Null list entries are dropped here, so [3, null, 7] becomes [3, 7].
    return ChatMessageRequestBody(
        chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
        attachmentIds = (attachmentIds ?: throw Util.missingProperty("attachmentIds",
            "attachment_ids", reader)).filterNotNull(),
        fromProfile = fromProfile ?: throw Util.missingProperty("fromProfile", "from_profile",
            reader),
        fromProfileId = fromProfileId ?: throw Util.missingProperty("fromProfileId",
            "from_profile_id", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        isReported = isReported ?: throw Util.missingProperty("isReported", "is_reported", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six keys are written every time, and an empty attachment list is written as [].
    writer.beginObject()
    writer.name("chat_id")
    intAdapter.toJson(writer, value_.chatId)
    writer.name("attachment_ids")
    listOfNullableIntAdapter.toJson(writer, value_.attachmentIds)
    writer.name("from_profile")
    chatMemberAdapter.toJson(writer, value_.fromProfile)
    writer.name("from_profile_id")
    intAdapter.toJson(writer, value_.fromProfileId)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("is_reported")
    booleanAdapter.toJson(writer, value_.isReported)
    writer.endObject()
  }
}
