/*
 * Converts Topic to and from JSON with Moshi by matching keys against a fixed name table and
 * handing each value to an adapter for its type. fromJson reads one object key by key into locals
 * and builds the Topic only after the object closes. toJson writes the four keys in a fixed order.
 * One int adapter is shared by id and ordinal.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.journal.Lesson

class TopicJsonAdapter(
    moshi: Moshi
): JsonAdapter<Topic>() {

    /**
     * fromJson's branches 0 to 3 depend on this index order, so reordering these names without
     * changing those branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "ordinal", "lessons")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableListOfLessonAdapter: JsonAdapter<List<Lesson>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Lesson::class.java),
            emptySet(), "lessons")

    override fun toString(): String {
        return "GeneratedJsonAdapter(Topic)"
    }

    override fun fromJson(reader: JsonReader): Topic {
        reader.beginObject()

        var id: Int? = null
        var name: String? = null
        var ordinal: Int? = null
        var lessons: List<Lesson>? = null

        // A key missing from the input leaves its local null, and a key that appears twice keeps
        // the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = this.nullableIntAdapter.fromJson(reader)
                1 -> name = this.nullableStringAdapter.fromJson(reader)
                2 -> ordinal = this.nullableIntAdapter.fromJson(reader)
                3 -> lessons = this.nullableListOfLessonAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for a key not in options. Both the name and its value
                    // must be skipped so the reader stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return Topic(
            id = id,
            name = name,
            ordinal = ordinal,
            lessons = lessons
        )
    }

    override fun toJson(writer: JsonWriter, value_: Topic?) {
        if (value_ == null) {
            // Only a non-null Topic can be written here, so a null value fails at once instead of
            // producing partial output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("ordinal")
        this.nullableIntAdapter.toJson(writer, value_.ordinal)
        writer.name("lessons")
        this.nullableListOfLessonAdapter.toJson(writer, value_.lessons)
        writer.endObject()
    }
}
