/*
 * Reads and writes GradeSystem JSON through Moshi. Each field goes to a delegate adapter: nullable
 * Int, String or Double, or the GradeValue adapter for the nested grade object. fromJson holds
 * values in locals and builds the object only after the closing brace, where it checks that grade
 * is present. toJson writes all five keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GradeSystemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GradeSystem>() {
  /**
   * A name's index is the branch that handles it in fromJson; for example, "nmax" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("grade_system_id", "name", "nmax",
      "grade_system_type", "grade")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gradeSystemId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "nmax")

  /**
   * Declared non-null, but it can still return null for a JSON null, which fromJson rejects.
   */
  private val gradeValueAdapter: JsonAdapter<GradeValue> = moshi.adapter(GradeValue::class.java,
      emptySet(), "grade")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GradeSystem").append(')') }

  override fun fromJson(reader: JsonReader): GradeSystem {
    var gradeSystemId: Int? = null
    var name: String? = null
    var nmax: Double? = null
    var gradeSystemType: String? = null
    var grade: GradeValue? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gradeSystemId = nullableIntAdapter.fromJson(reader)
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          nmax = nullableDoubleAdapter.fromJson(reader)
        }
        3 -> {
          gradeSystemType = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          // A JSON null for grade fails here with the reader's path, before the missing-key check
          // after the loop is reached.
          grade = gradeValueAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("grade", "grade", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // grade is the only required property: input such as {"name":"x"} reaches missingProperty and
    // throws. The other four properties pass through as null.
    return GradeSystem(
        gradeSystemId = gradeSystemId,
        name = name,
        nmax = nmax,
        gradeSystemType = gradeSystemType,
        grade = grade ?: throw Util.missingProperty("grade", "grade", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GradeSystem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("grade_system_id")
    nullableIntAdapter.toJson(writer, value_.gradeSystemId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("nmax")
    nullableDoubleAdapter.toJson(writer, value_.nmax)
    writer.name("grade_system_type")
    nullableStringAdapter.toJson(writer, value_.gradeSystemType)
    writer.name("grade")
    // The nested object is written by the GradeValue adapter, inside this object's braces.
    gradeValueAdapter.toJson(writer, value_.grade)
    writer.endObject()
  }
}
