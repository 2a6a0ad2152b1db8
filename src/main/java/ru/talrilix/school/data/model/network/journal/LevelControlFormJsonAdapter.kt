/*
 * Reads and writes LevelControlForm as a JSON object through Moshi's streaming API, using the same
 * key names as that class's @Json annotations. The constructor obtains one child adapter per field
 * shape, including a nested Sanpin adapter from the same Moshi. fromJson gathers fields into
 * nullable locals as keys arrive and, after the object closes, requires id and education_level_id.
 * toJson writes all six keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LevelControlFormJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LevelControlForm>() {
    /**
     * selectName returns the position in this list, which fromJson's branches 0 to 5 depend on;
     * names not listed give -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
                "id",
                "name",
                "level",
                "adaptive",
                "education_level_id",
                "sanpin"
        )

    /**
     * Non-null Int adapter reused for both id and educationLevelId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.java,
            emptySet(),
            "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "name"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "level"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "adaptive"
    )

    /**
     * Hands the nested sanpin object to whatever adapter Moshi supplies for Sanpin.
     */
    private val nullableSanpinAdapter: JsonAdapter<Sanpin?> = moshi.adapter(
            Sanpin::class.java,
            emptySet(),
            "sanpin"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(LevelControlForm)"
    }

    /**
     * Locals start null so a missing key can be told apart after the loop; a repeated key keeps
     * its last value. For {"id": 3, "education_level_id": 2, "sanpin": null} the result has id 3
     * and educationLevelId 2, with name, level, adaptive and sanpin all null.
     */
    override fun fromJson(reader: JsonReader): LevelControlForm {
        var id: Int? = null
        var name: String? = null
        var level: Int? = null
        var adaptive: Boolean? = null
        var educationLevelId: Int? = null
        var sanpin: Sanpin? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // A JSON null for a required key fails at once with unexpectedNull, naming the
                // property and the JSON key.
                0 -> id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "id",
                                "id",
                                reader
                        )

                1 -> name = nullableStringAdapter.fromJson(reader)

                2 -> level = nullableIntAdapter.fromJson(reader)

                3 -> adaptive = nullableBooleanAdapter.fromJson(reader)

                4 -> educationLevelId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "educationLevelId",
                                "education_level_id",
                                reader
                        )

                5 -> sanpin = nullableSanpinAdapter.fromJson(reader)

                -1 -> {
                    // Skips an unknown key and its value together so the next hasNext call sees
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Absent required keys fail here with missingProperty; arguments are positional and must
        // follow LevelControlForm's constructor order.
        return LevelControlForm(
                id ?: throw Util.missingProperty(
                        "id",
                        "id",
                        reader
                ),
                name,
                level,
                adaptive,
                educationLevelId ?: throw Util.missingProperty(
                        "educationLevelId",
                        "education_level_id",
                        reader
                ),
                sanpin
        )
    }

    /**
     * Throws on a null form instead of writing JSON null; the message points callers to the
     * nullSafe() wrapper for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: LevelControlForm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(
                writer,
                value_.id
        )
        writer.name("name")
        nullableStringAdapter.toJson(
                writer,
                value_.name
        )
        writer.name("level")
        nullableIntAdapter.toJson(
                writer,
                value_.level
        )
        writer.name("adaptive")
        nullableBooleanAdapter.toJson(
                writer,
                value_.adaptive
        )
        writer.name("education_level_id")
        intAdapter.toJson(
                writer,
                value_.educationLevelId
        )
        writer.name("sanpin")
        nullableSanpinAdapter.toJson(
                writer,
                value_.sanpin
        )
        writer.endObject()
    }
}
