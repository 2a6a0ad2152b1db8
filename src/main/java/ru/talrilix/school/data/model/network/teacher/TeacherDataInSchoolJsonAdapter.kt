/*
 * Converts TeacherDataInSchool to and from a JSON object with the keys id, type, user_id,
 * org_type_id and school. The field adapters are fetched once from the Moshi instance when the
 * adapter is built, then reused. fromJson matches each key to its index in the options table and
 * keeps values in local nullable variables. It builds the object only after the closing brace, so
 * a missing required key is reported there. toJson writes all five keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.teacher

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated [JsonAdapter] for [TeacherDataInSchool].
 */
internal class TeacherDataInSchoolJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeacherDataInSchool>() {

    /**
     * The order of names fixes the indices selectName returns in fromJson (0 is id, 4 is school),
     * so reordering them means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("id", "type", "user_id",
            "org_type_id", "school"))

    /**
     * Shared by id and user_id; a JSON null comes back as null, which fromJson turns into an
     * error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The boxed Int type lets a JSON null for org_type_id be kept as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "orgTypeId")

    private val nullableShortSchoolDataAdapter: JsonAdapter<ShortSchoolData?> =
            moshi.adapter(ShortSchoolData::class.java, emptySet(), "school")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("TeacherDataInSchool").append(')') }

    override fun fromJson(reader: JsonReader): TeacherDataInSchool {
        var id: Int? = null
        var type: String? = null
        var userId: Int? = null
        var orgTypeId: Int? = null
        var school: ShortSchoolData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null id fails at once with unexpectedNull, while an absent id
                // fails after the loop with missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                2 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "user_id", reader)
                // A null or absent org_type_id both leave orgTypeId null, and a repeated key
                // overwrites the earlier value.
                3 -> orgTypeId = nullableIntAdapter.fromJson(reader)
                4 -> school = nullableShortSchoolDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects included, so the reader
                    // is positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, so keys may come in any order, for example
        // user_id before id.
        return TeacherDataInSchool(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                orgTypeId = orgTypeId,
                school = school
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeacherDataInSchool?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("org_type_id")
        // A null orgTypeId or school is handed to the nullable adapters as JSON null, and the
        // writer's serializeNulls setting decides whether the key is kept.
        nullableIntAdapter.toJson(writer, value_.orgTypeId)
        writer.name("school")
        nullableShortSchoolDataAdapter.toJson(writer, value_.school)
        writer.endObject()
    }
}
