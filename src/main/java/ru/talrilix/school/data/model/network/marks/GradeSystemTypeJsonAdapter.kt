/*
 * Reads and writes GradeSystemType as a JSON object with the keys id, nmax, name and type. id is
 * required: if its adapter yields null, reading fails at once inside the loop, while an absent id
 * fails only after the whole object is read. nmax, name and type may be null or absent, and absent
 * ones end up null. Unknown keys are skipped, and writing always emits all four keys in a fixed
 * order.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class GradeSystemTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GradeSystemType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nmax", "name", "type")

  /**
   * The ?: check on this adapter's result turns a null id into Moshi's unexpected-null error
   * naming id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "nmax")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "name")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GradeSystemType").append(')')
  }

  override fun fromJson(reader: JsonReader): GradeSystemType {
    var id: Int? = null
    var nmax: Double? = null
    var name: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> nmax = nullableDoubleAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is called directly because GradeSystemType declares no parameter defaults,
    // so no mask is needed. missingProperty reports id when the key never appeared.
    return GradeSystemType(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nmax = nmax,
        name = name,
        type = type
    )
  }

  /**
   * A null value throws instead of being written as JSON null; callers wrap the adapter with
   * nullSafe to serialize nullable values.
   */
  override fun toJson(writer: JsonWriter, value: GradeSystemType?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("nmax")
    nullableDoubleAdapter.toJson(writer, value.nmax)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
