/*
 * Converts ProfileData objects to and from JSON objects through Moshi, handing each property to a
 * per-type adapter obtained from the Moshi instance at construction. Reading walks the object
 * once. It matches each key against a fixed name table, keeps values in local variables, and
 * builds the ProfileData only after the closing brace, so that required properties can be checked
 * for presence. Writing emits the properties under the same keys the reader accepts. id,
 * first_name, last_name, middle_name and profiles are required, and the other keys may be absent
 * or null.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProfileDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileData>() {
  /**
   * selectName returns a name's position in this table, and the branches in fromJson depend on
   * that position. "id" is 0 and "profiles" is 23, so inserting or reordering a name here shifts
   * every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "sex",
      "password", "locked", "temporaryLocked", "fullCount", "sessionsCount", "updatedAt",
      "captcha", "hidden", "is_hidden", "gusoev_login", "first_name", "last_name", "middle_name",
      "date_of_birth", "phone_number", "ekis_key", "snils", "guid", "phone_number_ezd", "rsaag_id",
      "profiles")

  /**
   * The last argument names the property in Moshi's error messages. One adapter instance serves
   * every property of the same type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null comes back as null instead of
   * failing the way a primitive read would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "locked")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fullCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * The parameterized List<ProfileType> type lets Moshi build a list adapter whose elements go
   * through the adapter it resolves for ProfileType.
   */
  private val listOfProfileTypeAdapter: JsonAdapter<List<ProfileType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProfileType::class.java),
      emptySet(), "profiles")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ProfileData").append(')') }

  /**
   * A repeated key overwrites the earlier value, so the last occurrence wins. This holds even when
   * the later value is null for an optional field.
   */
  override fun fromJson(reader: JsonReader): ProfileData {
    var id: Int? = null
    var email: String? = null
    var sex: String? = null
    var password: String? = null
    var locked: Boolean? = null
    var temporaryLocked: Boolean? = null
    var fullCount: Int? = null
    var sessionsCount: Int? = null
    var updatedAt: String? = null
    var captcha: String? = null
    var hidden: Boolean? = null
    var isHidden: Boolean? = null
    var gusoevLogin: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var middleName: String? = null
    var dateOfBirth: String? = null
    var phoneNumber: String? = null
    var ekisKey: String? = null
    var snils: String? = null
    var guid: String? = null
    var phoneNumberEzd: String? = null
    var rsaagId: String? = null
    var profiles: List<ProfileType>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "id": null fails here with unexpectedNull, which names both the Kotlin
        // property and the JSON key. An absent id is caught later by missingProperty instead.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> email = nullableStringAdapter.fromJson(reader)
        2 -> sex = nullableStringAdapter.fromJson(reader)
        3 -> password = nullableStringAdapter.fromJson(reader)
        4 -> locked = nullableBooleanAdapter.fromJson(reader)
        5 -> temporaryLocked = nullableBooleanAdapter.fromJson(reader)
        6 -> fullCount = nullableIntAdapter.fromJson(reader)
        7 -> sessionsCount = nullableIntAdapter.fromJson(reader)
        8 -> updatedAt = nullableStringAdapter.fromJson(reader)
        9 -> captcha = nullableStringAdapter.fromJson(reader)
        10 -> hidden = nullableBooleanAdapter.fromJson(reader)
        11 -> isHidden = nullableBooleanAdapter.fromJson(reader)
        12 -> gusoevLogin = nullableStringAdapter.fromJson(reader)
        // first_name, last_name and middle_name are required non-null strings, unlike the optional
        // fields around them. A JSON null for any of them stops parsing at that key.
        13 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "first_name", reader)

        14 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "last_name", reader)

        15 -> middleName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("middleName",
            "middle_name", reader)

        16 -> dateOfBirth = nullableStringAdapter.fromJson(reader)
        17 -> phoneNumber = nullableStringAdapter.fromJson(reader)
        18 -> ekisKey = nullableStringAdapter.fromJson(reader)
        19 -> snils = nullableStringAdapter.fromJson(reader)
        20 -> guid = nullableStringAdapter.fromJson(reader)
        21 -> phoneNumberEzd = nullableStringAdapter.fromJson(reader)
        22 -> rsaagId = nullableStringAdapter.fromJson(reader)
        // A null profiles value is rejected, but an empty array is accepted and yields an empty
        // list.
        23 -> profiles = listOfProfileTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("profiles", "profiles", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the next
          // hasNext call lands on the following key.
          reader.skipValue()
        }
      }
    }
    // Required properties are checked only after the object is closed. For
    // {"id":5,"first_name":"A","last_name":"B","middle_name":"C"}, the whole object is consumed
    // and then missingProperty is thrown for profiles.
    reader.endObject()
    return ProfileData(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        email = email,
        sex = sex,
        password = password,
        locked = locked,
        temporaryLocked = temporaryLocked,
        fullCount = fullCount,
        sessionsCount = sessionsCount,
        updatedAt = updatedAt,
        captcha = captcha,
        hidden = hidden,
        isHidden = isHidden,
        gusoevLogin = gusoevLogin,
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        middleName = middleName ?: throw Util.missingProperty("middleName", "middle_name", reader),
        dateOfBirth = dateOfBirth,
        phoneNumber = phoneNumber,
        ekisKey = ekisKey,
        snils = snils,
        guid = guid,
        phoneNumberEzd = phoneNumberEzd,
        rsaagId = rsaagId,
        profiles = profiles ?: throw Util.missingProperty("profiles", "profiles", reader)
    )
  }

  /**
   * Properties are written in the same order as the name table. Whether keys holding null appear
   * as null or are dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ProfileData?) {
    if (value_ == null) {
      // A null ProfileData cannot be written directly. Wrapping this adapter with nullSafe() emits
      // JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("sex")
    nullableStringAdapter.toJson(writer, value_.sex)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("locked")
    nullableBooleanAdapter.toJson(writer, value_.locked)
    // These keys are camelCase while most others are snake_case. They must match the options table
    // exactly, or written JSON would be skipped as unknown when read back.
    writer.name("temporaryLocked")
    nullableBooleanAdapter.toJson(writer, value_.temporaryLocked)
    writer.name("fullCount")
    nullableIntAdapter.toJson(writer, value_.fullCount)
    writer.name("sessionsCount")
    nullableIntAdapter.toJson(writer, value_.sessionsCount)
    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("captcha")
    nullableStringAdapter.toJson(writer, value_.captcha)
    writer.name("hidden")
    nullableBooleanAdapter.toJson(writer, value_.hidden)
    writer.name("is_hidden")
    nullableBooleanAdapter.toJson(writer, value_.isHidden)
    writer.name("gusoev_login")
    nullableStringAdapter.toJson(writer, value_.gusoevLogin)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("middle_name")
    stringAdapter.toJson(writer, value_.middleName)
    writer.name("date_of_birth")
    nullableStringAdapter.toJson(writer, value_.dateOfBirth)
    writer.name("phone_number")
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("ekis_key")
    nullableStringAdapter.toJson(writer, value_.ekisKey)
    writer.name("snils")
    nullableStringAdapter.toJson(writer, value_.snils)
    writer.name("guid")
    nullableStringAdapter.toJson(writer, value_.guid)
    writer.name("phone_number_ezd")
    nullableStringAdapter.toJson(writer, value_.phoneNumberEzd)
    writer.name("rsaag_id")
    nullableStringAdapter.toJson(writer, value_.rsaagId)
    writer.name("profiles")
    listOfProfileTypeAdapter.toJson(writer, value_.profiles)
    writer.endObject()
  }
}
