/*
 * Turns a news JSON object into News and back, and only id is required. fromJson walks the names
 * in any order and stores each known value in a local; it hands the nested news_item_type object
 * to the NewsItemType adapter that Moshi supplies. After the closing brace it builds News and
 * fails if id never came. published_at is read as a Long number, and toJson writes all five names
 * in the order of options.
 */
package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes News under the JSON names of its fields.
 */
class NewsJsonAdapter(moshi: Moshi) : JsonAdapter<News>() {

    /**
     * Positions 0 to 4 in this list are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "content", "published_at", "news_item_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Boxed Long, so a null or absent published_at stays null rather than failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "publishedAt")

    private val nullableNewsItemTypeAdapter: JsonAdapter<NewsItemType?> = moshi.adapter(NewsItemType::class.java, emptySet(), "newsItemType")

    override fun toString(): String = "GeneratedJsonAdapter(News)"

    override fun fromJson(reader: JsonReader): News {
        var id: Int? = null
        var title: String? = null
        var content: String? = null
        var publishedAt: Long? = null
        var newsItemType: NewsItemType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id fails immediately with an error that names id.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> content = nullableStringAdapter.fromJson(reader)
                3 -> publishedAt = nullableLongAdapter.fromJson(reader)
                4 -> newsItemType = nullableNewsItemTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":9,"title":"T","news_item_type":{"id":1,"name":"N"}} gives id 9, title
        // "T", null content and publishedAt, and NewsItemType(1, "N"); the same object without id
        // fails here.
        return News(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            content = content,
            publishedAt = publishedAt,
            newsItemType = newsItemType
        )
    }

    override fun toJson(writer: JsonWriter, value_: News?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("published_at")
        nullableLongAdapter.toJson(writer, value_.publishedAt)
        writer.name("news_item_type")
        nullableNewsItemTypeAdapter.toJson(writer, value_.newsItemType)
        writer.endObject()
    }
}
