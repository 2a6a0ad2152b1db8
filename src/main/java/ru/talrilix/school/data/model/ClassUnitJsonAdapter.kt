/*
 * Converts ClassUnit to and from JSON with Moshi. fromJson reads five keys into nullable locals,
 * skips unknown keys and then enforces that "id" and "home_based" are present and not null. The
 * optional keys stay null when absent. toJson writes all five keys in the same order as the option
 * table.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClassUnitJsonAdapter(moshi: Moshi) : JsonAdapter<ClassUnit>() {

    /**
     * Key positions here are the selectName results that the when branches in fromJson rely on.
     */
    private val options = JsonReader.Options.of(
        "id",
        "class_level_id",
        "name",
        "display_name",
        "home_based",
    )

    /**
     * Int::class.java is the primitive int type, which gives a non-null adapter; the nullable
     * adapter below uses the boxed Integer type so that it can return null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "classLevelId")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "homeBased")

    override fun fromJson(reader: JsonReader): ClassUnit {
        var id: Int? = null
        var classLevelId: Int? = null
        var name: String? = null
        var displayName: String? = null
        var homeBased: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails here. An id key that never appears fails later, when
                // the object is built.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> classLevelId = nullableIntAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> displayName = nullableStringAdapter.fromJson(reader)
                // Reports the Kotlin name homeBased together with the JSON key home_based.
                4 -> homeBased = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeBased", "home_based", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only id and homeBased can throw here; for example, an object holding just {"id": 3,
        // "home_based": false} produces a ClassUnit with null classLevelId, name and displayName.
        return ClassUnit(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            classLevelId = classLevelId,
            name = name,
            displayName = displayName,
            homeBased = homeBased ?: throw Util.missingProperty("homeBased", "home_based", reader),
        )
    }

    /**
     * A null ClassUnit throws; the nullSafe() wrapper is the way to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ClassUnit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("class_level_id")
        nullableIntAdapter.toJson(writer, value_.classLevelId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("home_based")
        booleanAdapter.toJson(writer, value_.homeBased)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClassUnit)"
}
