/*
 * Converts FieldFormRelation to and from a JSON object with the keys id, ec_field_id and
 * ec_form_id. Every property is optional, so reading never fails because a key is missing or null.
 * A single nullable Int delegate handles all three values in both directions.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FieldFormRelationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FieldFormRelation>() {
    /**
     * Each key's index here is its branch number in fromJson, so the two must be kept in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ec_field_id", "ec_form_id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "id",
    )

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("FieldFormRelation").append(')') }

    override fun fromJson(reader: JsonReader): FieldFormRelation {
        var id: Int? = null
        var ecFieldId: Int? = null
        var ecFormId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key outside the table is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableIntAdapter.fromJson(reader)

                1 -> ecFieldId = nullableIntAdapter.fromJson(reader)

                2 -> ecFormId = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An empty object {} yields FieldFormRelation(null, null, null), and a repeated key keeps
        // its last value.
        return FieldFormRelation(
            id = id,
            ecFieldId = ecFieldId,
            ecFormId = ecFormId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: FieldFormRelation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written in fixed order, and each value is passed to the delegate even
        // when it is null.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("ec_field_id")
        nullableIntAdapter.toJson(writer, value_.ecFieldId)
        writer.name("ec_form_id")
        nullableIntAdapter.toJson(writer, value_.ecFormId)
        writer.endObject()
    }
}
