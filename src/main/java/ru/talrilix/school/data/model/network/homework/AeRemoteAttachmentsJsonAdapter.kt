/*
 * Converts AeRemoteAttachments to and from a JSON object with six snake_case keys, one per
 * property. fromJson accepts the keys in any order and routes each by its index in options to a
 * shared Int or String adapter. It skips any key not listed and builds the object once the closing
 * brace is reached. toJson writes all six keys back in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AeRemoteAttachmentsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AeRemoteAttachments>() {
  /**
   * Positions 0 to 5 must match the when branches in fromJson; "path", for example, is index 4 and
   * branch 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ae_homework_entry_student_id",
      "created_at",
      "deleted_at",
      "id",
      "path",
      "updated_at")

  /**
   * Shared by both Int properties, aeHomeworkEntryStudentId and id; a JSON null yields null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "aeHomeworkEntryStudentId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  /**
   * Always returns the text GeneratedJsonAdapter(AeRemoteAttachments).
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AeRemoteAttachments").append(')') }

  public override fun fromJson(reader: JsonReader): AeRemoteAttachments {
    // A missing key leaves its slot null, and a key seen twice keeps the later value.
    var aeHomeworkEntryStudentId: Int? = null
    var createdAt: String? = null
    var deletedAt: String? = null
    var id: Int? = null
    var path: String? = null
    var updatedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> aeHomeworkEntryStudentId = nullableIntAdapter.fromJson(reader)
        1 -> createdAt = nullableStringAdapter.fromJson(reader)
        2 -> deletedAt = nullableStringAdapter.fromJson(reader)
        3 -> id = nullableIntAdapter.fromJson(reader)
        4 -> path = nullableStringAdapter.fromJson(reader)
        5 -> updatedAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AeRemoteAttachments(
        aeHomeworkEntryStudentId = aeHomeworkEntryStudentId,
        createdAt = createdAt,
        deletedAt = deletedAt,
        id = id,
        path = path,
        updatedAt = updatedAt,
    )
  }

  /**
   * A null object throws rather than being written as JSON null; callers that need null output
   * must wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: AeRemoteAttachments?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ae_homework_entry_student_id")
    nullableIntAdapter.toJson(writer, value_.aeHomeworkEntryStudentId)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("deleted_at")
    nullableStringAdapter.toJson(writer, value_.deletedAt)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
