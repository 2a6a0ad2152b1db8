/*
 * Converts HomeworkEntryRequestBody to and from JSON objects with snake_case keys. fromJson reads
 * keys in any order through per-type delegate adapters and skips unknown keys. It clears one mask0
 * bit for each defaulted property it sees. When all six defaulted properties appeared, it calls
 * the constructor directly; otherwise it passes the mask to the synthetic defaults constructor,
 * which fills in the rest. toJson writes all nine keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import java.lang.reflect.Constructor

class HomeworkEntryRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeworkEntryRequestBody>() {
  /**
   * The key order fixes the indices selectName returns below, from 0 for "id" to 8 for
   * "homework_entry_comments". Reordering this list without changing the when branches would route
   * values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "homework_id", "description", "duration", "student_ids", "no_duration", "attachment_ids", "attachments", "homework_entry_comments")

      private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  /**
   * This is a primitive adapter, so a JSON null for duration makes it return null, which fromJson
   * turns into an unexpectedNull error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "duration")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "studentIds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "noDuration")

  private val nullableListOfAttachmentResponseModelAdapter:
      JsonAdapter<List<AttachmentResponseModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentResponseModel::class.java),
      emptySet(), "attachments")

  private val nullableListOfHomeworkEntryCommentAdapter:
      JsonAdapter<List<HomeworkEntryComment>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HomeworkEntryComment::class.java),
      emptySet(), "homeworkEntryComments")

  @Volatile
  private var constructorRef: Constructor<HomeworkEntryRequestBody>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntryRequestBody)"

  override fun fromJson(reader: JsonReader): HomeworkEntryRequestBody {
    var id: Int? = null
    var homeworkId: Int? = null
    var description: String? = null
    // Zero is only a placeholder: if "duration" never appears, bit 3 of mask0 stays set and the
    // constructor's own default replaces it.
    var duration: Int = 0
    var studentIds: List<Int>? = null
    var noDuration: Boolean? = null
    var attachmentIds: List<Int>? = null
    var attachments: List<AttachmentResponseModel>? = null
    var homeworkEntryComments: List<HomeworkEntryComment>? = null
    // All 32 bits start set, and a set bit marks a defaulted parameter that was not read. Only
    // bits 0, 1, 3, 6, 7 and 8 are ever cleared, so description, studentIds and noDuration have no
    // bit.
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
          id = nullableIntAdapter.fromJson(reader)
          // $mask = $mask and (1u inv)
          mask0 = mask0 and -2
        }
        1 -> {
          homeworkId = nullableIntAdapter.fromJson(reader)
          // $mask = $mask and (2u inv)
          mask0 = mask0 and -3
        }
        2 -> {
          // A key that is present with a null value is an unexpectedNull error here; an absent key
          // is caught later as missingProperty.
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        3 -> {
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
              reader)
          // $mask = $mask and (8u inv)
          mask0 = mask0 and -9
        }
        4 -> {
          studentIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentIds",
              "student_ids", reader)
        }
        5 -> {
          // No mask bit is cleared here, so an absent no_duration reaches the constructor as null
          // on both paths.
          noDuration = nullableBooleanAdapter.fromJson(reader)
        }
        6 -> {
          attachmentIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attachmentIds",
              "attachment_ids", reader)
          // $mask = $mask and (64u inv)
          mask0 = mask0 and -65
        }
        7 -> {
          attachments = nullableListOfAttachmentResponseModelAdapter.fromJson(reader)
          // $mask = $mask and (128u inv)
          mask0 = mask0 and -129
        }
        8 -> {
          homeworkEntryComments = nullableListOfHomeworkEntryCommentAdapter.fromJson(reader)
          // $mask = $mask and (256u inv)
          mask0 = mask0 and -257
        }
      }
    }
    reader.endObject()
    // 0xfffffe34 is -1 with bits 0, 1, 3, 6, 7 and 8 cleared. Example: a body lacking only
    // "attachment_ids" leaves bit 6 set, giving 0xfffffe74, so the reflective branch runs. The
    // attachmentIds cast below holds because bit 6 is cleared only after a non-null list is read.
    if (mask0 == 0xfffffe34.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return HomeworkEntryRequestBody(
        id = id,
        homeworkId = homeworkId,
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        duration = duration,
        studentIds = studentIds ?: throw Util.missingProperty("studentIds", "student_ids", reader),
        noDuration = noDuration,
        attachmentIds = attachmentIds as List<Int>,
        attachments = attachments,
        homeworkEntryComments = homeworkEntryComments
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (since some parameters have default values)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HomeworkEntryRequestBody> =
          this.constructorRef ?:
              HomeworkEntryRequestBody::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
              List::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Argument order mirrors the types given to getDeclaredConstructor: the nine properties,
      // then the mask, then a null marker. attachmentIds may be null here only when its bit is
      // still set.
      return localConstructor.newInstance(
        id,
        homeworkId,
        description ?: throw Util.missingProperty("description", "description", reader),
        duration,
        studentIds ?: throw Util.missingProperty("studentIds", "student_ids", reader),
        noDuration,
        attachmentIds,
        attachments,
        homeworkEntryComments,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every property in the same order as options, null ones included; whether nulls appear
   * in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: HomeworkEntryRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("homework_id")
    nullableIntAdapter.toJson(writer, value_.homeworkId)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("student_ids")
    listOfIntAdapter.toJson(writer, value_.studentIds)
    writer.name("no_duration")
    nullableBooleanAdapter.toJson(writer, value_.noDuration)
    writer.name("attachment_ids")
    listOfIntAdapter.toJson(writer, value_.attachmentIds)
    writer.name("attachments")
    nullableListOfAttachmentResponseModelAdapter.toJson(writer, value_.attachments)
    writer.name("homework_entry_comments")
    nullableListOfHomeworkEntryCommentAdapter.toJson(writer, value_.homeworkEntryComments)
    writer.endObject()
  }
}
