/*
 * Converts a RoomType to and from JSON, treating id and name as required and the three timestamp
 * strings as optional. Reading collects values into nullable locals while it scans the keys. It
 * checks the required ones only after the whole object has been consumed. Writing emits all five
 * keys in option order.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoomType>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "created_at",
      "deleted_at",
      "id",
      "name",
      "updated_at",
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  /**
   * Int::class.java is the primitive int type; this adapter and stringAdapter back the two
   * required properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = "GeneratedJsonAdapter(RoomType)"

  override fun fromJson(reader: JsonReader): RoomType {
    var createdAt: String? = null
    var deletedAt: String? = null
    // These are nullable only to record whether their key was seen; null after the loop means the
    // key was absent.
    var id: Int? = null
    var name: String? = null
    var updatedAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> createdAt = nullableStringAdapter.fromJson(reader)
        1 -> deletedAt = nullableStringAdapter.fromJson(reader)
        // A key that is present with a JSON null fails at once through unexpectedNull, which is
        // separate from the missing-key check after the loop.
        2 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        4 -> updatedAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are reported here, after endObject, so {"name":"Lab"} fails on id even
    // though name was read.
    return RoomType(
        createdAt = createdAt,
        deletedAt = deletedAt,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        updatedAt = updatedAt,
    )
  }

  /**
   * Only the three timestamps can reach the writer as null, since id and name are non-null
   * properties.
   */
  override fun toJson(writer: JsonWriter, value_: RoomType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("deleted_at")
    nullableStringAdapter.toJson(writer, value_.deletedAt)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
