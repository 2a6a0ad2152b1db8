/*
 * Converts ControlForm objects to and from JSON objects with snake_case keys. Reading matches each
 * key against a fixed option table and sends the value to one of several per-type delegate
 * adapters, which are obtained from the Moshi instance at construction. Each value is held in a
 * local variable, and ControlForm is built only after the whole object has been consumed. Writing
 * emits all fourteen keys in a fixed order through the same delegates. The required properties id,
 * name, shortName and isExam are checked on read, and the rest stay null when they are absent or
 * JSON null.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.network.marks.GradeSystemType

class ControlFormJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ControlForm>() {
    /**
     * A key's position in this list is the index that selectName returns, so each position must
     * match its branch in fromJson; names that are not listed come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "subject_id", "education_level_id", "name", "short_name", "deleted_at", "is_exam",
        "weight", "grade_system_id", "grade_system", "origin_control_form_id", "ae_subject_id",
        "ae_program_ids", "field_form_relation",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * This one nullable Int delegate is shared by every optional integer field, for both reading
     * and writing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "subjectId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deletedAt")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isExam")
    private val nullableGradeSystemTypeAdapter: JsonAdapter<GradeSystemType?> = moshi.adapter(GradeSystemType::class.java, emptySet(), "gradeSystem")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "aeProgramIds")
    private val nullableFieldFormRelationAdapter: JsonAdapter<FieldFormRelation?> = moshi.adapter(FieldFormRelation::class.java, emptySet(), "fieldFormRelation")

    /**
     * The builder's initial capacity of 34 fits the 33-character result
     * GeneratedJsonAdapter(ControlForm).
     */
    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("ControlForm").append(')') }

    override fun fromJson(reader: JsonReader): ControlForm {
        var id: Int? = null
        var subjectId: Int? = null
        var educationLevelId: Int? = null
        var name: String? = null
        var shortName: String? = null
        var deletedAt: String? = null
        var isExam: Boolean? = null
        var weight: Int? = null
        var gradeSystemId: Int? = null
        var gradeSystem: GradeSystemType? = null
        var originControlFormId: Int? = null
        var aeSubjectId: Int? = null
        var aeProgramIds: List<Int>? = null
        var fieldFormRelation: FieldFormRelation? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and if a key repeats, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // A key outside the table is skipped together with its whole value, nested
                    // objects included, so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A required field rejects an explicit JSON null at the point of reading, and the
                // error reports both the Kotlin property name and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                // An optional field accepts null, and an absent key also leaves its local at null,
                // so the two cases cannot be told apart afterwards.
                1 -> subjectId = nullableIntAdapter.fromJson(reader)

                2 -> educationLevelId = nullableIntAdapter.fromJson(reader)

                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

                4 -> shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName", "short_name", reader)

                5 -> deletedAt = nullableStringAdapter.fromJson(reader)

                6 -> isExam = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExam", "is_exam", reader)

                7 -> weight = nullableIntAdapter.fromJson(reader)

                8 -> gradeSystemId = nullableIntAdapter.fromJson(reader)

                9 -> gradeSystem = nullableGradeSystemTypeAdapter.fromJson(reader)

                10 -> originControlFormId = nullableIntAdapter.fromJson(reader)

                11 -> aeSubjectId = nullableIntAdapter.fromJson(reader)

                12 -> aeProgramIds = nullableListOfIntAdapter.fromJson(reader)

                13 -> fieldFormRelation = nullableFieldFormRelationAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required key that never appeared is only detected here, after endObject; for example
        // {"id":5,"name":"Test","is_exam":false} fails with a missing-property error naming
        // shortName and short_name.
        return ControlForm(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            subjectId = subjectId,
            educationLevelId = educationLevelId,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            shortName = shortName ?: throw Util.missingProperty("shortName", "short_name", reader),
            deletedAt = deletedAt,
            isExam = isExam ?: throw Util.missingProperty("isExam", "is_exam", reader),
            weight = weight,
            gradeSystemId = gradeSystemId,
            gradeSystem = gradeSystem,
            originControlFormId = originControlFormId,
            aeSubjectId = aeSubjectId,
            aeProgramIds = aeProgramIds,
            fieldFormRelation = fieldFormRelation,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ControlForm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the option table, and every optional field is
        // passed to its delegate even when it is null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value_.subjectId)
        writer.name("education_level_id")
        nullableIntAdapter.toJson(writer, value_.educationLevelId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("short_name")
        stringAdapter.toJson(writer, value_.shortName)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("is_exam")
        booleanAdapter.toJson(writer, value_.isExam)
        writer.name("weight")
        nullableIntAdapter.toJson(writer, value_.weight)
        writer.name("grade_system_id")
        nullableIntAdapter.toJson(writer, value_.gradeSystemId)
        writer.name("grade_system")
        nullableGradeSystemTypeAdapter.toJson(writer, value_.gradeSystem)
        writer.name("origin_control_form_id")
        nullableIntAdapter.toJson(writer, value_.originControlFormId)
        writer.name("ae_subject_id")
        nullableIntAdapter.toJson(writer, value_.aeSubjectId)
        writer.name("ae_program_ids")
        nullableListOfIntAdapter.toJson(writer, value_.aeProgramIds)
        writer.name("field_form_relation")
        nullableFieldFormRelationAdapter.toJson(writer, value_.fieldFormRelation)
        writer.endObject()
    }
}
