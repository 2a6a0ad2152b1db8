/*
 * Converts a Room to and from a JSON object with one key per Room property. Reading matches each
 * key against a fixed name table and passes its value to one of four shared adapters, which come
 * from the Moshi instance given at construction. The Room is built only after the closing brace.
 * Writing goes through the same keys in the same order. Every property is optional, so absent
 * keys, JSON nulls and unknown keys do not make reading fail here.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RoomJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Room>() {
  /**
   * selectName returns the position of a name in this table, so the when branches in fromJson
   * depend on this order, and inserting a name shifts every later index. Keys are matched exactly,
   * so "teacher_ids" would not match "teacherIds" and would be skipped as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "building_id",
      "capacity",
      "created_at",
      "deleted_at",
      "description",
      "education_level_ids",
      "floor",
      "id",
      "is_administrative",
      "is_ae_education",
      "is_subsidiary",
      "name",
      "number",
      "responsible_id",
      "room_type_id",
      "subject_ids",
      "teacherIds",
      "updated_at",
  )

  /**
   * Each adapter serves every property of its value type; the name passed only labels lookup error
   * messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "buildingId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  /**
   * Types.newParameterizedType builds the List<Integer> type at runtime, because a class literal
   * cannot carry the element type.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "educationLevelIds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAdministrative")

  override fun toString(): String = "GeneratedJsonAdapter(Room)"

  override fun fromJson(reader: JsonReader): Room {
    // Each local stays null unless its key appears, which is how a missing key becomes a null Room
    // property.
    var buildingId: Int? = null
    var capacity: Int? = null
    var createdAt: String? = null
    var deletedAt: String? = null
    var description: String? = null
    var educationLevelIds: List<Int>? = null
    var floor: Int? = null
    var id: Int? = null
    var isAdministrative: Boolean? = null
    var isAeEducation: Boolean? = null
    var isSubsidiary: Boolean? = null
    var name: String? = null
    var number: String? = null
    var responsibleId: Int? = null
    var roomTypeId: Int? = null
    var subjectIds: List<Int>? = null
    var teacherIds: List<Int>? = null
    var updatedAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // For "floor" this returns 6, so the value goes to floor. If a key repeats, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> buildingId = nullableIntAdapter.fromJson(reader)
        1 -> capacity = nullableIntAdapter.fromJson(reader)
        2 -> createdAt = nullableStringAdapter.fromJson(reader)
        3 -> deletedAt = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> educationLevelIds = nullableListOfIntAdapter.fromJson(reader)
        6 -> floor = nullableIntAdapter.fromJson(reader)
        7 -> id = nullableIntAdapter.fromJson(reader)
        8 -> isAdministrative = nullableBooleanAdapter.fromJson(reader)
        9 -> isAeEducation = nullableBooleanAdapter.fromJson(reader)
        10 -> isSubsidiary = nullableBooleanAdapter.fromJson(reader)
        11 -> name = nullableStringAdapter.fromJson(reader)
        12 -> number = nullableStringAdapter.fromJson(reader)
        13 -> responsibleId = nullableIntAdapter.fromJson(reader)
        14 -> roomTypeId = nullableIntAdapter.fromJson(reader)
        15 -> subjectIds = nullableListOfIntAdapter.fromJson(reader)
        16 -> teacherIds = nullableListOfIntAdapter.fromJson(reader)
        17 -> updatedAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped too, including any nested object or array, so the reader is
          // positioned at the next name before hasNext runs again.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Room(
        buildingId = buildingId,
        capacity = capacity,
        createdAt = createdAt,
        deletedAt = deletedAt,
        description = description,
        educationLevelIds = educationLevelIds,
        floor = floor,
        id = id,
        isAdministrative = isAdministrative,
        isAeEducation = isAeEducation,
        isSubsidiary = isSubsidiary,
        name = name,
        number = number,
        responsibleId = responsibleId,
        roomTypeId = roomTypeId,
        subjectIds = subjectIds,
        teacherIds = teacherIds,
        updatedAt = updatedAt,
    )
  }

  /**
   * A null Room is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Room?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The eighteen keys are written in option order, each through its nullable adapter. Whether a
    // null property's key appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("building_id")
    nullableIntAdapter.toJson(writer, value_.buildingId)
    writer.name("capacity")
    nullableIntAdapter.toJson(writer, value_.capacity)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("deleted_at")
    nullableStringAdapter.toJson(writer, value_.deletedAt)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("education_level_ids")
    nullableListOfIntAdapter.toJson(writer, value_.educationLevelIds)
    writer.name("floor")
    nullableIntAdapter.toJson(writer, value_.floor)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("is_administrative")
    nullableBooleanAdapter.toJson(writer, value_.isAdministrative)
    writer.name("is_ae_education")
    nullableBooleanAdapter.toJson(writer, value_.isAeEducation)
    writer.name("is_subsidiary")
    nullableBooleanAdapter.toJson(writer, value_.isSubsidiary)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("responsible_id")
    nullableIntAdapter.toJson(writer, value_.responsibleId)
    writer.name("room_type_id")
    nullableIntAdapter.toJson(writer, value_.roomTypeId)
    writer.name("subject_ids")
    nullableListOfIntAdapter.toJson(writer, value_.subjectIds)
    writer.name("teacherIds")
    nullableListOfIntAdapter.toJson(writer, value_.teacherIds)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
