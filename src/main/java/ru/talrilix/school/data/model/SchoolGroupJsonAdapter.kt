/*
 * Converts SchoolGroup to and from a JSON object, handing each value to an adapter taken from the
 * supplied Moshi instance. fromJson accepts keys in any order and collects them into nullable
 * locals. Once the object ends, it builds the SchoolGroup and throws if a required key was
 * missing. toJson writes every key in a fixed order. The key strings in options, in fromJson and
 * in toJson must all match the @Json names on SchoolGroup.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SchoolGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SchoolGroup>() {

  /**
   * selectName returns a key's position in this list, so the branch numbers 0 to 10 in fromJson
   * depend on this exact order.
   */
  private val options = JsonReader.Options.of(
      "user_profile_id",
      "id",
      "name",
      "begin_date",
      "end_date",
      "subgroup_ids",
      "class_unit_ids",
      "class_level_id",
      "metaGroupClassLevelIds",
      "metagroup",
      "archived")

  /**
   * This one int adapter is used for both userProfileId and id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userProfileId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * The boxed Integer element type is used because a primitive int cannot be a generic type
   * argument. Because this adapter is nullable, a JSON null gives a null list. It is shared by all
   * three list properties.
   */
  private val nullableListOfIntAdapter = moshi.adapter<List<Int>?>(
      Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "subgroupIds")

  /**
   * The boxed Int type lets a JSON null for class_level_id come back as null.
   */
  private val nullableIntAdapter = moshi.adapter<Int?>(
      Int::class.javaObjectType, emptySet(), "classLevelId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "metagroup")

  override fun toString() = "GeneratedJsonAdapter(SchoolGroup)"

  override fun fromJson(reader: JsonReader): SchoolGroup? {
    var userProfileId: Int? = null
    var id: Int? = null
    var name: String? = null
    var beginDate: String? = null
    var endDate: String? = null
    var subgroupIds: List<Int>? = null
    var classUnitIds: List<Int>? = null
    var classLevelId: Int? = null
    var metaGroupClassLevelIds: List<Int>? = null
    var metagroup: Boolean? = null
    var archived: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> userProfileId =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userProfileId", "user_profile_id", reader)
        1 -> id =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> name =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> beginDate =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginDate", "begin_date", reader)
        4 -> endDate =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate", "end_date", reader)
        // Optional fields accept both an explicit null and a missing key, and either way they stay
        // null.
        5 -> subgroupIds = nullableListOfIntAdapter.fromJson(reader)
        6 -> classUnitIds = nullableListOfIntAdapter.fromJson(reader)
        7 -> classLevelId = nullableIntAdapter.fromJson(reader)
        8 -> metaGroupClassLevelIds = nullableListOfIntAdapter.fromJson(reader)
        9 -> metagroup =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metagroup", "metagroup", reader)
        10 -> archived =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archived", "archived", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that was present but null has already thrown unexpectedNull inside the loop.
    // Here a still-null local means the key never appeared, so missingProperty is thrown instead.
    return SchoolGroup(
        userProfileId = userProfileId ?: throw Util.missingProperty("userProfileId", "user_profile_id", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        beginDate = beginDate ?: throw Util.missingProperty("beginDate", "begin_date", reader),
        endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
        subgroupIds = subgroupIds,
        classUnitIds = classUnitIds,
        classLevelId = classLevelId,
        meta_group_class_level_ids = metaGroupClassLevelIds,
        metagroup = metagroup ?: throw Util.missingProperty("metagroup", "metagroup", reader),
        archived = archived ?: throw Util.missingProperty("archived", "archived", reader)
    )
  }

  /**
   * A null SchoolGroup is rejected here because this adapter writes only non-null objects.
   */
  override fun toJson(writer: JsonWriter, value_: SchoolGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_profile_id")
    intAdapter.toJson(writer, value_.userProfileId)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("begin_date")
    stringAdapter.toJson(writer, value_.beginDate)
    writer.name("end_date")
    stringAdapter.toJson(writer, value_.endDate)
    // Null lists and a null classLevelId are passed straight to their nullable adapters, so the
    // key is still written.
    writer.name("subgroup_ids")
    nullableListOfIntAdapter.toJson(writer, value_.subgroupIds)
    writer.name("class_unit_ids")
    nullableListOfIntAdapter.toJson(writer, value_.classUnitIds)
    writer.name("class_level_id")
    nullableIntAdapter.toJson(writer, value_.classLevelId)
    writer.name("metaGroupClassLevelIds")
    nullableListOfIntAdapter.toJson(writer, value_.meta_group_class_level_ids)
    writer.name("metagroup")
    booleanAdapter.toJson(writer, value_.metagroup)
    writer.name("archived")
    booleanAdapter.toJson(writer, value_.archived)
    writer.endObject()
  }
}
