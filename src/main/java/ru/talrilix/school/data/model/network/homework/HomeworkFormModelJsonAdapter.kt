/*
 * Converts HomeworkFormModel to and from JSON with the keys "comment", "attachment_ids" and
 * "homework_entry". fromJson reads keys in any order, skips unknown ones, and clears mask0 bits 0
 * and 1 when it sees the two defaulted properties. homeworkEntry has no bit and is required on
 * both paths. toJson writes all three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeworkFormModelJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkFormModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("comment", "attachment_ids",
      "homework_entry")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "comment")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "attachmentIds")

  private val homeworkEntryFormModelAdapter: JsonAdapter<HomeworkEntryFormModel> =
      moshi.adapter(HomeworkEntryFormModel::class.java, emptySet(), "homeworkEntry")

  @Volatile
  private var constructorRef: Constructor<HomeworkFormModel>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HomeworkFormModel)"

  override fun fromJson(reader: JsonReader): HomeworkFormModel {
    var comment: String? = null
    var attachmentIds: List<Int>? = null
    var homeworkEntry: HomeworkEntryFormModel? = null
    // Bit 0 tracks comment and bit 1 tracks attachmentIds. A bit still set at the end tells the
    // defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          comment = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1u inv)
          mask0 = mask0 and -2
        }
        1 -> {
          // An explicit null list is an error, while an absent key falls back to the empty-list
          // default.
          attachmentIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attachmentIds",
              "attachment_ids", reader)
          // $mask = $mask and (2u inv)
          mask0 = mask0 and -3
        }
        2 -> {
          homeworkEntry = homeworkEntryFormModelAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("homeworkEntry", "homework_entry", reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: an object holding only "homework_entry"
    // leaves mask0 at -1, so the reflective path builds the model with comment null and
    // attachmentIds empty.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return HomeworkFormModel(
        comment = comment,
        attachmentIds = attachmentIds as List<Int>,
        homeworkEntry = homeworkEntry ?: throw Util.missingProperty("homeworkEntry", "homework_entry",
            reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (since some parameters have default values)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HomeworkFormModel> =
          this.constructorRef ?: HomeworkFormModel::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, HomeworkEntryFormModel::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask and null marker arguments are what distinguish the synthetic constructor
      // from the declared one.
      return localConstructor.newInstance(
        comment,
        attachmentIds,
        homeworkEntry ?: throw Util.missingProperty("homeworkEntry", "homework_entry", reader),
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null comment is written through the nullable adapter, so whether it appears in the output
   * follows the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: HomeworkFormModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value_.comment)
    writer.name("attachment_ids")
    listOfIntAdapter.toJson(writer, value_.attachmentIds)
    writer.name("homework_entry")
    homeworkEntryFormModelAdapter.toJson(writer, value_.homeworkEntry)
    writer.endObject()
  }
}
