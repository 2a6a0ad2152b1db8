/*
 * Converts between JSON objects and AclInfoMessagePage, taking one child adapter per field type
 * from the Moshi given to the constructor. Here id is mandatory: fromJson throws if the key is
 * absent or its value is null, while the other five fields default to null. toJson writes the six
 * keys in the order of options.
 */
package ru.talrilix.school.data.model.network.info.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AclInfoMessagePageJsonAdapter(moshi: Moshi) : JsonAdapter<AclInfoMessagePage>() {
    /**
     * Positions in this list are the indexes matched in fromJson, so its order must follow those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "systemMessageId",
        "imagePathPage", "headerPage", "messagePage", "rolesPage")

    /**
     * Int::class.java is the primitive int, used for the non-null id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "systemMessageId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imagePathPage")

    /**
     * Elements use the boxed Integer type because a Java List can't hold primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
        "rolesPage")

    override fun toString(): String = "GeneratedJsonAdapter(AclInfoMessagePage)"

    /**
     * id stays null until its key is read, which is how a missing id is told apart; {"id":4} gives
     * a page with id 4 and every other field null.
     */
    override fun fromJson(reader: JsonReader): AclInfoMessagePage {
        var id: Int? = null
        var systemMessageId: Int? = null
        var imagePathPage: String? = null
        var headerPage: String? = null
        var messagePage: String? = null
        var rolesPage: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value under id stops the read with an exception naming the field and the
                // reader's path.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> systemMessageId = nullableIntAdapter.fromJson(reader)
                2 -> imagePathPage = nullableStringAdapter.fromJson(reader)
                3 -> headerPage = nullableStringAdapter.fromJson(reader)
                4 -> messagePage = nullableStringAdapter.fromJson(reader)
                5 -> rolesPage = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AclInfoMessagePage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            systemMessageId = systemMessageId,
            imagePathPage = imagePathPage,
            headerPage = headerPage,
            messagePage = messagePage,
            rolesPage = rolesPage
        )
    }

    override fun toJson(writer: JsonWriter, value: AclInfoMessagePage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("systemMessageId")
        nullableIntAdapter.toJson(writer, value.systemMessageId)
        writer.name("imagePathPage")
        nullableStringAdapter.toJson(writer, value.imagePathPage)
        writer.name("headerPage")
        nullableStringAdapter.toJson(writer, value.headerPage)
        writer.name("messagePage")
        nullableStringAdapter.toJson(writer, value.messagePage)
        writer.name("rolesPage")
        nullableListOfIntAdapter.toJson(writer, value.rolesPage)
        writer.endObject()
    }
}
