/*
 * Reads and writes GradeValue JSON, sending the two Double fields and the String field through
 * delegate adapters from Moshi. Every property has a default value, so fromJson records in a bit
 * mask which keys actually appeared. It then chooses between the ordinary constructor and Kotlin's
 * synthetic default-arguments constructor, which is found by reflection and cached. toJson always
 * writes all three keys.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GradeValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GradeValue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("five", "hundred", "origin")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "five")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "origin")

  @Volatile
  private var constructorRef: Constructor<GradeValue>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GradeValue").append(')') }

  override fun fromJson(reader: JsonReader): GradeValue {
    // Each property read clears its bit; the default-arguments constructor fills in the rest.
    var mask0 = -1
    var five: Double? = null
    var hundred: Double? = null
    var origin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          five = nullableDoubleAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 (0xffffffff) into 0xfffffffe. hundred and origin clear bits 1
          // and 2 in the same way.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hundred = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          origin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three low bits are cleared only when every key appeared: -1 with bits 0, 1 and 2 cleared
    // is 0xfffffff8. The plain constructor can then take the read values directly.
    if (mask0 == 0xfffffff8.toInt()) {
      return GradeValue(
          five = five,
          hundred = hundred,
          origin = origin
      )
    } else {
      // The synthetic constructor takes the three values, an Int mask and a
      // DefaultConstructorMarker. Each set bit makes that parameter use its default. For example,
      // if only "five" was read, the mask is 0xfffffffe, so hundred and origin get their defaults
      // even though their locals are also null.
      val localConstructor: Constructor<GradeValue> = this.constructorRef
          ?: GradeValue::class.java.getDeclaredConstructor(Double::class.javaObjectType,
              Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker parameter, which exists only to make
      // the signature distinct.
      return localConstructor.newInstance(
          five,
          hundred,
          origin,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all three keys whether or not they are null. The writer's serializeNulls setting
   * decides whether null pairs are emitted.
   */
  override fun toJson(writer: JsonWriter, value_: GradeValue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("five")
    nullableDoubleAdapter.toJson(writer, value_.five)
    writer.name("hundred")
    nullableDoubleAdapter.toJson(writer, value_.hundred)
    writer.name("origin")
    nullableStringAdapter.toJson(writer, value_.origin)
    writer.endObject()
  }
}
