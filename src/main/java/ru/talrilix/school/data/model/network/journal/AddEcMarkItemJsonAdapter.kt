/*
 * Converts AddEcMarkItem to and from a JSON object. The constructor asks Moshi once for one
 * adapter per value type, and all sixteen properties share these four. fromJson reads the keys in
 * whatever order they arrive and maps each key to an index through the options table. It parses
 * each value with the matching adapter into a local and builds the data class at the end. toJson
 * writes every key in a fixed order through the same adapters.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddEcMarkItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddEcMarkItem>() {

    /**
     * selectName returns a key's position in this list, so the order must match the when branches
     * in fromJson; for example "grade_origins" is 5, and inserting a key earlier would shift every
     * later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "comment",
        "ec_activity_id",
        "ec_control_form_id",
        "ec_group_id",
        "ec_schedule_item_id",
        "grade_origins",
        "grade_system_id",
        "grade_system_type",
        "grade_system_name",
        "is_point",
        "is_exam",
        "point_date",
        "student_profile_id",
        "is_criterion",
        "is_approve",
        "weight",
    )

    /**
     * The last argument only labels errors. This one adapter serves all four String properties,
     * even though it is labelled "comment".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "comment")

    /**
     * javaObjectType asks for boxed Integer so that JSON null can come back as null; the six Int
     * properties share this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ecActivityId")

    /**
     * The declared element type is non-null, but the adapter still returns null for a JSON null,
     * which is why fromJson checks its result.
     */
    private val listOfGradeSystemAdapter: JsonAdapter<List<GradeSystem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GradeSystem::class.java),
        emptySet(),
        "gradeOrigins",
    )

    /**
     * Boxed Boolean for the same reason as the Int adapter; the four flags share it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPoint")

    override fun toString(): String = "GeneratedJsonAdapter(AddEcMarkItem)"

    /**
     * If a key appears twice, the later value overwrites the earlier one. Optional keys that are
     * absent stay null.
     */
    override fun fromJson(reader: JsonReader): AddEcMarkItem {
        reader.beginObject()

        var comment: String? = null
        var ecActivityId: Int? = null
        var ecControlFormId: Int? = null
        var ecGroupId: Int? = null
        var ecScheduleItemId: Int? = null
        // Kept nullable so that an absent key can be told apart after the loop, even though the
        // property itself is non-null.
        var gradeOrigins: List<GradeSystem>? = null
        var gradeSystemId: Int? = null
        var gradeSystemType: String? = null
        var gradeSystemName: String? = null
        var isPoint: Boolean? = null
        var isExam: Boolean? = null
        var pointDate: String? = null
        var studentProfileId: Int? = null
        var isCriterion: Boolean? = null
        var isApprove: Boolean? = null
        var weight: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> comment = nullableStringAdapter.fromJson(reader)
                1 -> ecActivityId = nullableIntAdapter.fromJson(reader)
                2 -> ecControlFormId = nullableIntAdapter.fromJson(reader)
                3 -> ecGroupId = nullableIntAdapter.fromJson(reader)
                4 -> ecScheduleItemId = nullableIntAdapter.fromJson(reader)
                // A present but null grade_origins fails here at once, before the rest of the
                // object is read.
                5 -> gradeOrigins = listOfGradeSystemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gradeOrigins", "grade_origins", reader)
                6 -> gradeSystemId = nullableIntAdapter.fromJson(reader)
                7 -> gradeSystemType = nullableStringAdapter.fromJson(reader)
                8 -> gradeSystemName = nullableStringAdapter.fromJson(reader)
                9 -> isPoint = nullableBooleanAdapter.fromJson(reader)
                10 -> isExam = nullableBooleanAdapter.fromJson(reader)
                11 -> pointDate = nullableStringAdapter.fromJson(reader)
                12 -> studentProfileId = nullableIntAdapter.fromJson(reader)
                13 -> isCriterion = nullableBooleanAdapter.fromJson(reader)
                14 -> isApprove = nullableBooleanAdapter.fromJson(reader)
                15 -> weight = nullableIntAdapter.fromJson(reader)
                else -> {
                    // No option matched and the name is still pending, so both the name and its
                    // value must be consumed; this way unknown keys such as extra server fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace. Input that is not an object has already failed at
        // beginObject.
        reader.endObject()

        // Only gradeOrigins can fail here: if the key never appeared, missingProperty reports both
        // the property name and the JSON key.
        return AddEcMarkItem(
            comment = comment,
            ecActivityId = ecActivityId,
            ecControlFormId = ecControlFormId,
            ecGroupId = ecGroupId,
            ecScheduleItemId = ecScheduleItemId,
            gradeOrigins = gradeOrigins ?: throw Util.missingProperty("gradeOrigins", "grade_origins", reader),
            gradeSystemId = gradeSystemId,
            gradeSystemType = gradeSystemType,
            gradeSystemName = gradeSystemName,
            isPoint = isPoint,
            isExam = isExam,
            pointDate = pointDate,
            studentProfileId = studentProfileId,
            isCriterion = isCriterion,
            isApprove = isApprove,
            weight = weight,
        )
    }

    /**
     * A null value is rejected rather than written as JSON null; callers that need null go through
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: AddEcMarkItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Null properties are passed to the writer as JSON null, and the writer's null setting
        // decides whether the key appears.
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)

        writer.name("ec_activity_id")
        nullableIntAdapter.toJson(writer, value.ecActivityId)

        writer.name("ec_control_form_id")
        nullableIntAdapter.toJson(writer, value.ecControlFormId)

        writer.name("ec_group_id")
        nullableIntAdapter.toJson(writer, value.ecGroupId)

        writer.name("ec_schedule_item_id")
        nullableIntAdapter.toJson(writer, value.ecScheduleItemId)

        writer.name("grade_origins")
        // Written as a JSON array, one element per GradeSystem, through the shared list adapter.
        listOfGradeSystemAdapter.toJson(writer, value.gradeOrigins)

        writer.name("grade_system_id")
        nullableIntAdapter.toJson(writer, value.gradeSystemId)

        writer.name("grade_system_type")
        nullableStringAdapter.toJson(writer, value.gradeSystemType)

        writer.name("grade_system_name")
        nullableStringAdapter.toJson(writer, value.gradeSystemName)

        writer.name("is_point")
        nullableBooleanAdapter.toJson(writer, value.isPoint)

        writer.name("is_exam")
        nullableBooleanAdapter.toJson(writer, value.isExam)

        writer.name("point_date")
        nullableStringAdapter.toJson(writer, value.pointDate)

        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value.studentProfileId)

        writer.name("is_criterion")
        nullableBooleanAdapter.toJson(writer, value.isCriterion)

        writer.name("is_approve")
        nullableBooleanAdapter.toJson(writer, value.isApprove)

        writer.name("weight")
        nullableIntAdapter.toJson(writer, value.weight)

        writer.endObject()
    }
}
