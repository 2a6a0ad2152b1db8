/*
 * Reads and writes Module objects as JSON. Keys are matched through a name table whose order
 * drives the index switch in fromJson, and one delegate adapter is reused for each value type.
 * Reading gathers values into locals and builds the Module once the object closes. No property is
 * required, so an empty object {} yields a Module with all fields null. Writing emits all six keys
 * in table order.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ModuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Module>() {
    /**
     * selectName returns the position in this list: 0 is id and 5 is topics. Keep the order
     * aligned with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","name","begin_date","end_date","ordinal","topics")
    /**
     * Boxed Integer adapter, shared by id and ordinal, so either may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")
    /**
     * The parameterized List<Topic> type makes Moshi read each array element as a Topic.
     */
    private val nullableListOfTopicAdapter: JsonAdapter<List<Topic>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Topic::class.java), emptySet(), "topics")

    /**
     * The capacity 28 is the exact text length: 21 characters of prefix, 6 for Module and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Module").append(')')
    }

    override fun fromJson(reader: JsonReader): Module {
        var id: Int? = null
        var name: String? = null
        var beginDate: String? = null
        var endDate: String? = null
        var ordinal: Int? = null
        var topics: List<Topic>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so it is skipped before
                    // its value, and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, and a JSON null stores null
                    // just as an absent key would.
                    id = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    beginDate = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    ordinal = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    topics = nullableListOfTopicAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Built only after endObject, so the reader has fully consumed the object before the
        // Module is returned.
        return Module(
            id = id,
            name = name,
            beginDate = beginDate,
            endDate = endDate,
            ordinal = ordinal,
            topics = topics
        )
    }

    override fun toJson(writer: JsonWriter, value_: Module?) {
        // A null Module cannot be written directly; wrap the adapter with nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, and the writer's serializeNulls
        // setting decides whether those null entries appear in the output.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("begin_date")
        nullableStringAdapter.toJson(writer, value_.beginDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("ordinal")
        nullableIntAdapter.toJson(writer, value_.ordinal)
        writer.name("topics")
        nullableListOfTopicAdapter.toJson(writer, value_.topics)
        writer.endObject()
    }
}
