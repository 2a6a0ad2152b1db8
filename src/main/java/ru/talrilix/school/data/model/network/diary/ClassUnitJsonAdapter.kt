/*
 * Converts a ClassUnit to and from a JSON object with the keys id, class_level_id and name through
 * Moshi. Reading matches each key against a fixed options table and hands the value to a nullable
 * Int or String adapter. The ClassUnit is built only after the whole object has been consumed.
 * Writing emits the same three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ClassUnitJsonAdapter(moshi: Moshi) : JsonAdapter<ClassUnit>() {
    /**
     * The position of each key here is the index that selectName returns, so 0 is id, 1 is
     * class_level_id and 2 is name; reordering this list means changing the when branches to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "class_level_id", "name")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(ClassUnit)"

    override fun fromJson(reader: JsonReader): ClassUnit {
        reader.beginObject()

        var id: Int? = null
        var classLevelId: Int? = null
        var name: String? = null

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An absent key and an explicit JSON null both leave the field null, so a
                // ClassUnit cannot tell the two apart.
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> classLevelId = nullableIntAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // No field is required, so an empty object {} yields a ClassUnit whose three properties
        // are all null.
        return ClassUnit(id = id, classLevelId = classLevelId, name = name)
    }

    override fun toJson(writer: JsonWriter, value_: ClassUnit?) {
        // Null input is rejected here rather than written as JSON null; callers that need null
        // support must use nullSafe().
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)

        writer.name("class_level_id")
        nullableIntAdapter.toJson(writer, value_.classLevelId)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.endObject()
    }
}
