/*
 * Converts HomeworkEntryRequest, a wrapper with one optional homework property, to and from a JSON
 * object keyed "homework". fromJson skips unknown keys and records in mask0 whether the key
 * appeared. It then chooses between the plain constructor and the cached synthetic defaults
 * constructor.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeworkEntryRequestJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkEntryRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("homework")

  private val nullableHomeworkRequestAdapter: JsonAdapter<HomeworkRequest?> =
      moshi.adapter(HomeworkRequest::class.java, emptySet(), "homework")

  @Volatile
  private var constructorRef: Constructor<HomeworkEntryRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntryRequest)"

  override fun fromJson(reader: JsonReader): HomeworkEntryRequest {
    var homework: HomeworkRequest? = null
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
          // A JSON null is accepted and still clears bit 0, so an explicit null overrides the
          // property's default.
          homework = nullableHomeworkRequestAdapter.fromJson(reader)
          // $mask = $mask and (1u inv)
          mask0 = mask0 and -2
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means the key was read. An object without "homework" keeps mask0 at -1 and takes
    // the reflective branch, so the constructor applies its default.
    if (mask0 == 0xfffffffe.toInt()) {
      return HomeworkEntryRequest(
        homework = homework
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HomeworkEntryRequest> =
          this.constructorRef ?: HomeworkEntryRequest::class.java.getDeclaredConstructor(
          HomeworkRequest::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
        homework,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Always writes the homework key, even when its value is null; a null request throws instead.
   */
  override fun toJson(writer: JsonWriter, value_: HomeworkEntryRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("homework")
    nullableHomeworkRequestAdapter.toJson(writer, value_.homework)
    writer.endObject()
  }
}
