/*
 * Reads and writes AeProgram as a JSON object with Moshi. The options table gives each key a fixed
 * index, and fromJson routes each value by that index to one of four delegate adapters. The
 * delegates are built once from the Moshi instance and reused on every call. toJson writes all
 * thirteen keys back in the same order through the same delegates.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.lesson.ControlForm

class AeProgramJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeProgram>() {

    /**
     * selectName returns a key's position in this list, and the when in fromJson relies on those
     * numbers. Reordering entries shifts them: moving "id" first would send id's value to the
     * aeControlFormIds branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ae_control_form_ids",
        "ae_control_forms",
        "ae_education_duration_id",
        "ae_education_level_id",
        "ae_field_id",
        "ae_group_ids",
        "age_from",
        "age_to",
        "education_date_begin",
        "education_date_end",
        "hours_for_week",
        "id",
        "name"
    )

    /**
     * One List<Int> adapter serves both aeControlFormIds and aeGroupIds; the element type is
     * Integer because Java generics need the boxed class.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Integer::class.java
        ),
        emptySet(),
        "aeControlFormIds"
    )

    private val nullableListOfControlFormAdapter: JsonAdapter<List<ControlForm>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ControlForm::class.java
        ),
        emptySet(),
        "aeControlForms"
    )

    /**
     * Int::class.javaObjectType asks for java.lang.Integer rather than primitive int, so null can
     * be read and written; this adapter is shared by all seven Int fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "aeEducationDurationId"
    )

    /**
     * Shared by both date strings and name; the dates pass through unparsed.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "educationDateBegin"
    )

    override fun fromJson(reader: JsonReader): AeProgram? {
        // Every local below starts null, so a key missing from the JSON gives a null property.
        reader.beginObject()
        var aeControlFormIds: List<Int>? = null
        var aeControlForms: List<ControlForm>? = null
        var aeEducationDurationId: Int? = null
        var aeEducationLevelId: Int? = null
        var aeFieldId: Int? = null
        var aeGroupIds: List<Int>? = null
        var ageFrom: Int? = null
        var ageTo: Int? = null
        var educationDateBegin: String? = null
        var educationDateEnd: String? = null
        var hoursForWeek: Int? = null
        var id: Int? = null
        var name: String? = null
        // If a key repeats, each occurrence is read and the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> aeControlFormIds = nullableListOfIntAdapter.fromJson(reader)
                1 -> aeControlForms = nullableListOfControlFormAdapter.fromJson(reader)
                2 -> aeEducationDurationId = nullableIntAdapter.fromJson(reader)
                3 -> aeEducationLevelId = nullableIntAdapter.fromJson(reader)
                4 -> aeFieldId = nullableIntAdapter.fromJson(reader)
                5 -> aeGroupIds = nullableListOfIntAdapter.fromJson(reader)
                6 -> ageFrom = nullableIntAdapter.fromJson(reader)
                7 -> ageTo = nullableIntAdapter.fromJson(reader)
                8 -> educationDateBegin = nullableStringAdapter.fromJson(reader)
                9 -> educationDateEnd = nullableStringAdapter.fromJson(reader)
                10 -> hoursForWeek = nullableIntAdapter.fromJson(reader)
                11 -> id = nullableIntAdapter.fromJson(reader)
                12 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the name matched no option; the name and its whole value, nested
                    // content included, are skipped so unknown fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for its caller.
        reader.endObject()
        return AeProgram(
            aeControlFormIds = aeControlFormIds,
            aeControlForms = aeControlForms,
            aeEducationDurationId = aeEducationDurationId,
            aeEducationLevelId = aeEducationLevelId,
            aeFieldId = aeFieldId,
            aeGroupIds = aeGroupIds,
            ageFrom = ageFrom,
            ageTo = ageTo,
            educationDateBegin = educationDateBegin,
            educationDateEnd = educationDateEnd,
            hoursForWeek = hoursForWeek,
            id = id,
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value_: AeProgram?) {
        // A null AeProgram cannot be written here; wrapping the adapter with nullSafe() handles
        // null before it reaches this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null field's key appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("ae_control_form_ids")
        nullableListOfIntAdapter.toJson(writer, value_.aeControlFormIds)
        writer.name("ae_control_forms")
        nullableListOfControlFormAdapter.toJson(writer, value_.aeControlForms)
        writer.name("ae_education_duration_id")
        nullableIntAdapter.toJson(writer, value_.aeEducationDurationId)
        writer.name("ae_education_level_id")
        nullableIntAdapter.toJson(writer, value_.aeEducationLevelId)
        writer.name("ae_field_id")
        nullableIntAdapter.toJson(writer, value_.aeFieldId)
        writer.name("ae_group_ids")
        nullableListOfIntAdapter.toJson(writer, value_.aeGroupIds)
        writer.name("age_from")
        nullableIntAdapter.toJson(writer, value_.ageFrom)
        writer.name("age_to")
        nullableIntAdapter.toJson(writer, value_.ageTo)
        writer.name("education_date_begin")
        nullableStringAdapter.toJson(writer, value_.educationDateBegin)
        writer.name("education_date_end")
        nullableStringAdapter.toJson(writer, value_.educationDateEnd)
        writer.name("hours_for_week")
        nullableIntAdapter.toJson(writer, value_.hoursForWeek)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed or logged.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AeProgram)"
}
