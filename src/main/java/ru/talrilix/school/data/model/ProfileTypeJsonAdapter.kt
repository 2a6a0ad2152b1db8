/*
 * Converts ProfileType objects to and from JSON through Moshi using a single pass over the object.
 * Keys are matched by index against a name table, values are held in locals, and the object is
 * built after the closing brace. id, user_id and type are required and non-null. The school,
 * organisation, role, child-profile and default fields may be missing or null, and then stay null.
 * Writing uses the same snake_case keys, so the output reads back through fromJson.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProfileTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileType>() {
  /**
   * selectName returns the position in this list, and the branches in fromJson are numbered to
   * match: "id" is 0 and "is_default" is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "type",
      "school_id", "school_shortname", "children_profile_ids", "roles", "org_type_id", "is_default")

  /**
   * id and user_id share this adapter. Both are required, so the callers reject its null results.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "schoolId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "schoolShortName")

  /**
   * Elements are requested as boxed Integer because a generic List's element type cannot be a
   * primitive.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "childrenProfileIds")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "roles")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDefault")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProfileType").append(')') }

  /**
   * For {"id":1,"user_id":2,"type":"t"}, this returns a ProfileType with every optional field
   * null. Leaving out "type" makes the check after endObject throw missingProperty.
   */
  override fun fromJson(reader: JsonReader): ProfileType {
    var id: Int? = null
    var userId: Int? = null
    var type: String? = null
    var schoolId: Int? = null
    var schoolShortName: String? = null
    var childrenProfileIds: List<Int>? = null
    var roles: List<String>? = null
    var orgTypeId: Int? = null
    var isDefault: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)

        // A JSON null here throws at once, before the rest of the object is read. An absent key is
        // reported only after endObject.
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)

        3 -> schoolId = nullableIntAdapter.fromJson(reader)
        4 -> schoolShortName = nullableStringAdapter.fromJson(reader)
        5 -> childrenProfileIds = nullableListOfIntAdapter.fromJson(reader)
        6 -> roles = nullableListOfStringAdapter.fromJson(reader)
        7 -> orgTypeId = nullableIntAdapter.fromJson(reader)
        8 -> isDefault = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their whole values are skipped, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileType(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        schoolId = schoolId,
        schoolShortName = schoolShortName,
        childrenProfileIds = childrenProfileIds,
        roles = roles,
        orgTypeId = orgTypeId,
        isDefault = isDefault
    )
  }

  /**
   * Throws for a null ProfileType, so writing JSON null needs a nullSafe() wrapper. Optional
   * properties holding null are written or dropped according to the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: ProfileType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("school_id")
    nullableIntAdapter.toJson(writer, value_.schoolId)
    writer.name("school_shortname")
    nullableStringAdapter.toJson(writer, value_.schoolShortName)
    writer.name("children_profile_ids")
    nullableListOfIntAdapter.toJson(writer, value_.childrenProfileIds)
    writer.name("roles")
    nullableListOfStringAdapter.toJson(writer, value_.roles)
    writer.name("org_type_id")
    nullableIntAdapter.toJson(writer, value_.orgTypeId)
    writer.name("is_default")
    nullableBooleanAdapter.toJson(writer, value_.isDefault)
    writer.endObject()
  }
}
