/*
 * Converts HomeworkUpdateCommentRequest to and from JSON with Moshi. fromJson matches each key to
 * an index in options and reads it with the matching adapter. For the five optional fields it
 * clears one bit in a mask, then builds the object through one of two constructor paths chosen by
 * that mask. homework_entry is required throughout. toJson writes all six names in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HomeworkUpdateCommentRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeworkUpdateCommentRequest>() {
  /**
   * The order of these names fixes the indices 0 to 5 that selectName returns, so it must stay in
   * step with the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id",
      "homework_entry_id", "comment", "teacher_name", "homework_entry")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "comment")

  private val homeworkEntryRequestAdapter: JsonAdapter<HomeworkEntryRequest> =
      moshi.adapter(HomeworkEntryRequest::class.java, emptySet(), "homeworkEntryRequest")

  /**
   * Caches the reflective constructor after its first lookup; if two threads race, each only
   * repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HomeworkUpdateCommentRequest>? = null

  public override fun fromJson(reader: JsonReader): HomeworkUpdateCommentRequest {
    var id: Int? = null
    var userId: Int? = null
    var homeworkEntryId: Int? = null
    var comment: String? = null
    var teacherName: String? = null
    var homeworkEntryRequest: HomeworkEntryRequest? = null
    // Each read optional property clears its bit; set bits mean "use the default value".
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Field n clears bit n: id clears bit 0, userId bit 1, and so on up to teacherName at
          // bit 4.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          userId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          homeworkEntryId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          comment = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          teacherName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // Has no mask bit because it has no default, so an explicit JSON null fails at once.
        5 -> homeworkEntryRequest = homeworkEntryRequestAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("homeworkEntryRequest", "homework_entry", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means all five low bits are cleared, so every optional key was present, even if
    // its value was null. If only "comment" was missing, bit 3 stays set, the mask is 0xffffffe8,
    // and the reflective path below runs.
    if (mask0 == 0xffffffe0.toInt()) {
      return HomeworkUpdateCommentRequest(
          id = id,
          userId = userId,
          homeworkEntryId = homeworkEntryId,
          comment = comment,
          teacherName = teacherName,
          homeworkEntryRequest = homeworkEntryRequest ?: throw Util.missingProperty("homeworkEntryRequest",
              "homework_entry", reader)
      )
    } else {
      // Looks up the constructor with six parameters, an int mask and a marker; the constructor
      // uses defaults for the parameters whose bits are set. A repeated key just overwrites the
      // earlier value.
      val localConstructor: Constructor<HomeworkUpdateCommentRequest> = this.constructorRef ?:
          HomeworkUpdateCommentRequest::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java,
          HomeworkEntryRequest::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          userId,
          homeworkEntryId,
          comment,
          teacherName,
          homeworkEntryRequest ?: throw Util.missingProperty("homeworkEntryRequest",
              "homework_entry", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: HomeworkUpdateCommentRequest?) {
    if (value_ == null) {
      // This adapter rejects a null value and only serializes a non-null object.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("homework_entry_id")
    nullableIntAdapter.toJson(writer, value_.homeworkEntryId)
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value_.comment)
    writer.name("teacher_name")
    nullableStringAdapter.toJson(writer, value_.teacherName)
    writer.name("homework_entry")
    homeworkEntryRequestAdapter.toJson(writer, value_.homeworkEntryRequest)
    writer.endObject()
  }

  /**
   * The text is fixed and does not depend on the adapter's state.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HomeworkUpdateCommentRequest").append(')') }
}
