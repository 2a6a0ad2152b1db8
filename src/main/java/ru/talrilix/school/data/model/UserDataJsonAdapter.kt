/*
 * Converts UserData to and from JSON, reading six snake_case keys. It hands the nested user object
 * to the UserParams adapter and roles to a List<Int> adapter, all obtained from Moshi once per
 * adapter instance. fromJson gathers each field into a nullable local while scanning keys in any
 * order. It then requires all six before calling the constructor, and toJson writes them back in a
 * fixed order.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserData>() {

    /**
     * Each key's position is the index selectName returns, and branches 0 to 5 in fromJson depend
     * on it; for example, "user_id" yields 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "type", "user_id", "agree_pers_data", "user", "roles"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "agreePersData")

    private val userParamsAdapter: JsonAdapter<UserParams> =
        moshi.adapter(UserParams::class.java, emptySet(), "user")

    /**
     * javaObjectType gives java.lang.Integer because a primitive int cannot be a generic type
     * argument, and the resulting adapter reads a JSON array such as [1, 3] into a List<Int>.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "roles")

    override fun toString(): String = "GeneratedJsonAdapter(UserData)"

    override fun fromJson(reader: JsonReader): UserData {
        var id: Int? = null
        var type: String? = null
        var userId: Int? = null
        var agreePersData: Boolean? = null
        var user: UserParams? = null
        var roles: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is present overwrites its local, so a repeated key keeps its last value.
            // An explicit JSON null for any of the six keys fails at once instead of being treated
            // as missing.
            when (reader.selectName(options)) {
                0 -> id = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader))
                1 -> type = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader))
                2 -> userId = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader))
                3 -> agreePersData = (booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agreePersData", "agree_pers_data", reader))
                4 -> user = (userParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader))
                5 -> roles = (listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roles", "roles", reader))
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run in field order after the whole object has been read, so an object
        // lacking both type and roles reports type first.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (type == null) throw Util.missingProperty("type", "type", reader)
        if (userId == null) throw Util.missingProperty("userId", "user_id", reader)
        if (agreePersData == null) throw Util.missingProperty("agreePersData", "agree_pers_data", reader)
        if (user == null) throw Util.missingProperty("user", "user", reader)
        if (roles == null) throw Util.missingProperty("roles", "roles", reader)

        return UserData(id, type, userId, agreePersData, user, roles)
    }

    override fun toJson(writer: JsonWriter, value_: UserData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("type"); stringAdapter.toJson(writer, value_.type)
        writer.name("user_id"); intAdapter.toJson(writer, value_.userId)
        writer.name("agree_pers_data"); booleanAdapter.toJson(writer, value_.agreePersData)
        writer.name("user"); userParamsAdapter.toJson(writer, value_.user)
        writer.name("roles"); listOfIntAdapter.toJson(writer, value_.roles)
        writer.endObject()
    }
}
