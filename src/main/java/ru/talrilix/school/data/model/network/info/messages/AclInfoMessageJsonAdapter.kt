/*
 * Converts between JSON objects and AclInfoMessage. Child adapters for each field type come from
 * the Moshi passed to the constructor and are shared by all fields of that type, so six string
 * fields use one adapter and two boolean fields another. fromJson walks the object key by key,
 * maps each name to its index in options and builds the message only after the closing brace;
 * toJson writes the ten keys in a fixed order through the same child adapters. No key is required,
 * so an empty object yields a message whose fields are all null.
 */
package ru.talrilix.school.data.model.network.info.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AclInfoMessageJsonAdapter(moshi: Moshi) : JsonAdapter<AclInfoMessage>() {
    /**
     * Each name's position here is the number matched in fromJson; reordering this list without
     * renumbering those branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "begin",
        "end", "category", "title", "message", "pages", "author", "indefinitely",
        "published")

    /**
     * The boxed Integer adapter lets a JSON null become a null id instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "begin")

    /**
     * Each page goes through Moshi's adapter for AclInfoMessagePage, so one page lacking an id
     * fails the whole message.
     */
    private val nullableListOfAclInfoMessagePageAdapter:
            JsonAdapter<List<AclInfoMessagePage>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        AclInfoMessagePage::class.java), emptySet(), "pages")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "indefinitely")

    override fun toString(): String = "GeneratedJsonAdapter(AclInfoMessage)"

    /**
     * A repeated key keeps its last value; for {"id":5,"id":7} id is 7 and the other nine fields
     * stay null.
     */
    override fun fromJson(reader: JsonReader): AclInfoMessage {
        var id: Int? = null
        var begin: String? = null
        var end: String? = null
        var category: String? = null
        var title: String? = null
        var message: String? = null
        var pages: List<AclInfoMessagePage>? = null
        var author: String? = null
        var indefinitely: Boolean? = null
        var published: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> begin = nullableStringAdapter.fromJson(reader)
                2 -> end = nullableStringAdapter.fromJson(reader)
                3 -> category = nullableStringAdapter.fromJson(reader)
                4 -> title = nullableStringAdapter.fromJson(reader)
                5 -> message = nullableStringAdapter.fromJson(reader)
                6 -> pages = nullableListOfAclInfoMessagePageAdapter.fromJson(reader)
                7 -> author = nullableStringAdapter.fromJson(reader)
                8 -> indefinitely = nullableBooleanAdapter.fromJson(reader)
                9 -> published = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested arrays and objects included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AclInfoMessage(
            id = id,
            begin = begin,
            end = end,
            category = category,
            title = title,
            message = message,
            pages = pages,
            author = author,
            indefinitely = indefinitely,
            published = published
        )
    }

    override fun toJson(writer: JsonWriter, value: AclInfoMessage?) {
        // Null is refused here rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("begin")
        nullableStringAdapter.toJson(writer, value.begin)
        writer.name("end")
        nullableStringAdapter.toJson(writer, value.end)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("pages")
        nullableListOfAclInfoMessagePageAdapter.toJson(writer, value.pages)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("indefinitely")
        nullableBooleanAdapter.toJson(writer, value.indefinitely)
        writer.name("published")
        nullableBooleanAdapter.toJson(writer, value.published)
        writer.endObject()
    }
}
