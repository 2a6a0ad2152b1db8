/*
 * Converts EcCourseLessonPlan to and from JSON with Moshi. fromJson maps the keys id, owner_id and
 * modules onto the plan, and toJson writes the same three keys back in that order. One Int?
 * adapter serves both integer fields, and module lists go through the Moshi adapter for
 * List<Module>.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] для [EcCourseLessonPlan].
 */
class EcCourseLessonPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EcCourseLessonPlan>() {

  /**
   * Positions 0 to 2 here are the branch numbers matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "owner_id", "modules")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableListOfModuleAdapter: JsonAdapter<List<Module>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Module::class.java), emptySet(),
          "modules")

  override fun toString(): String = "GeneratedJsonAdapter(EcCourseLessonPlan)"

  override fun fromJson(reader: JsonReader): EcCourseLessonPlan? {
    // Missing keys stay null, and a duplicated key keeps its last value.
    var id: Int? = null
    var ownerId: Int? = null
    var modules: List<Module>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> ownerId = nullableIntAdapter.fromJson(reader)
        2 -> modules = nullableListOfModuleAdapter.fromJson(reader)
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value are
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are passed by position, so they must stay in the constructor's order of id,
    // ownerId, modules.
    return EcCourseLessonPlan(id, ownerId, modules)
  }

  override fun toJson(writer: JsonWriter, value_: EcCourseLessonPlan?) {
    // Only non-null plans are written; wrap with nullSafe to emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("owner_id")
    nullableIntAdapter.toJson(writer, value_.ownerId)
    writer.name("modules")
    nullableListOfModuleAdapter.toJson(writer, value_.modules)
    writer.endObject()
  }
}
