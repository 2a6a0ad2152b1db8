/*
 * Converts CookieData to and from a JSON object with seven fixed keys. fromJson matches each key
 * by its index in options and stores the value in a nullable local. Once the object ends, it
 * builds CookieData and fails on any required field that never appeared. toJson writes the same
 * keys in the same order through the three child adapters.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CookieDataJsonAdapter(moshi: Moshi) : JsonAdapter<CookieData>() {

  /**
   * The position of each name here is the index that selectName returns in fromJson, so the order
   * must match the when branches 0..6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("profile_id", "long_token",
      "kc_token", "auth_token", "aid", "is_auth", "from_sudir")

  /**
   * All four non-null string fields share this adapter; the last argument only names a property
   * for Moshi.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "profileId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "kcToken")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isAuth")

   override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(CookieData)")
   }

  /**
   * A duplicate key overwrites the earlier value. An explicit JSON null in a required field throws
   * unexpectedNull at once, while a key that is absent throws missingProperty only after the whole
   * object has been read.
   */
  public override fun fromJson(reader: JsonReader): CookieData {
    var profileId: String? = null
    var longToken: String? = null
    var kcToken: String? = null
    var authToken: String? = null
    var aid: String? = null
    var isAuth: Boolean? = null
    var fromSudir: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> profileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profileId",
            "profile_id", reader)
        1 -> longToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longToken",
            "long_token", reader)
        // kc_token may be null or absent, and in both cases kcToken stays null without an error.
        2 -> kcToken = nullableStringAdapter.fromJson(reader)
        3 -> authToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken",
            "auth_token", reader)
        4 -> aid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aid", "aid", reader)
        5 -> isAuth = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAuth",
            "is_auth", reader)
        6 -> fromSudir = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromSudir",
            "from_sudir", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so the name is skipped first and then
          // its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // kcToken is the only field allowed to be null here; every other local must have been set by
    // some key.
    return CookieData(
        profileId = profileId ?: throw Util.missingProperty("profileId", "profile_id", reader),
        longToken = longToken ?: throw Util.missingProperty("longToken", "long_token", reader),
        kcToken = kcToken,
        authToken = authToken ?: throw Util.missingProperty("authToken", "auth_token", reader),
        aid = aid ?: throw Util.missingProperty("aid", "aid", reader),
        isAuth = isAuth ?: throw Util.missingProperty("isAuth", "is_auth", reader),
        fromSudir = fromSudir ?: throw Util.missingProperty("fromSudir", "from_sudir", reader)
    )
  }

  /**
   * A null value is refused rather than written. Keys are written in the order of options, and
   * kcToken goes through the nullable adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: CookieData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profile_id")
    stringAdapter.toJson(writer, value_.profileId)
    writer.name("long_token")
    stringAdapter.toJson(writer, value_.longToken)
    writer.name("kc_token")
    nullableStringAdapter.toJson(writer, value_.kcToken)
    writer.name("auth_token")
    stringAdapter.toJson(writer, value_.authToken)
    writer.name("aid")
    stringAdapter.toJson(writer, value_.aid)
    writer.name("is_auth")
    booleanAdapter.toJson(writer, value_.isAuth)
    writer.name("from_sudir")
    booleanAdapter.toJson(writer, value_.fromSudir)
    writer.endObject()
  }
}
