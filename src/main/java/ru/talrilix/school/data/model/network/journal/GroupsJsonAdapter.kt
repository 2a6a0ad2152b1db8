/*
 * Turns a JSON object with snake_case keys into a Groups value and writes one back, using Moshi.
 * The options table and the five per-type adapters are built once in the constructor and shared by
 * both directions. fromJson fills one local variable per key and builds Groups only after the
 * whole object has been read, so keys may come in any order. Only id and subject_id are required;
 * every other field may be absent or null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupsJsonAdapter(moshi: Moshi) : JsonAdapter<Groups>() {
    /**
     * The position of each key in this list is the index selectName returns, so it must stay in
     * step with the branches 0 to 12 in fromJson. For example, "class_unit_id" is index 4.
     */
    private val options = JsonReader.Options.of("id", "name", "subject_id",
        "subject_name", "class_unit_id", "class_level_id", "periods_schedule_id",
        "attestation_periods_schedule_id", "is_final_by_periods", "is_metagroup",
        "subgroup_ids", "meta_group_class_level_ids", "student_ids")

    /**
     * Used for both id and subject_id, the two fields that must not be null.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    /**
     * javaObjectType gives the boxed Integer type, so a JSON null can be read as a Kotlin null
     * instead of being rejected.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "classUnitId")
    private val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "isFinalByPeriods")
    /**
     * A single adapter for List<Int> serves all three id-list keys.
     */
    private val nullableListOfIntAdapter = moshi.adapter<List<Int>>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "subGroupIds")

    override fun toString(): String {
        return "GeneratedJsonAdapter(Groups)"
    }

    /**
     * Throws if the next token is not an object.
     */
    override fun fromJson(reader: JsonReader): Groups {
        reader.beginObject()

        var id: Int? = null
        var name: String? = null
        var subjectId: Int? = null
        var subjectName: String? = null
        var classUnitId: Int? = null
        var classLevelId: Int? = null
        var periodsScheduleId: Int? = null
        var attestationPeriodsScheduleId: Int? = null
        var isFinalByPeriods: Boolean? = null
        var isMetagroup: Boolean? = null
        var subGroupIds: List<Int>? = null
        var metaGroupClassLevelIds: List<Int>? = null
        var studentIds: List<Int>? = null

        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "id": null fails here with unexpectedNull. A missing "id" is only
                // caught after the loop, by missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> subjectId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectId", "subject_id", reader)
                3 -> subjectName = nullableStringAdapter.fromJson(reader)
                4 -> classUnitId = nullableIntAdapter.fromJson(reader)
                5 -> classLevelId = nullableIntAdapter.fromJson(reader)
                6 -> periodsScheduleId = nullableIntAdapter.fromJson(reader)
                7 -> attestationPeriodsScheduleId = nullableIntAdapter.fromJson(reader)
                8 -> isFinalByPeriods = nullableBooleanAdapter.fromJson(reader)
                9 -> isMetagroup = nullableBooleanAdapter.fromJson(reader)
                10 -> subGroupIds = nullableListOfIntAdapter.fromJson(reader)
                11 -> metaGroupClassLevelIds = nullableListOfIntAdapter.fromJson(reader)
                12 -> studentIds = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    // selectName does not consume a name it does not match, so the name must be
                    // skipped before its value. Otherwise the reader would be left out of step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"subject_id": 3} reads fine but throws missingProperty for id here. {"id": 1,
        // "subject_id": 3} yields a Groups with every other field null.
        return Groups(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name,
            subjectId = subjectId ?: throw Util.missingProperty("subjectId",
                "subject_id", reader),
            subjectName,
            classUnitId,
            classLevelId = classLevelId,
            periodsScheduleId = periodsScheduleId,
            attestationPeriodsScheduleId = attestationPeriodsScheduleId,
            isFinalByPeriods = isFinalByPeriods,
            isMetagroup = isMetagroup,
            subGroupIds = subGroupIds,
            metaGroupClassLevelIds = metaGroupClassLevelIds,
            studentIds = studentIds,
        )
    }

    /**
     * Writes all thirteen keys in the same order as the options table, using the same adapter for
     * each field that fromJson uses.
     */
    override fun toJson(writer: JsonWriter, value_: Groups?) {
        // This adapter does not accept a null Groups. Callers that need null must use the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("subject_id")
        intAdapter.toJson(writer, value_.subjectId)
        writer.name("subject_name")
        nullableStringAdapter.toJson(writer, value_.subjectName)
        writer.name("class_unit_id")
        nullableIntAdapter.toJson(writer, value_.classUnitId)
        writer.name("class_level_id")
        nullableIntAdapter.toJson(writer, value_.classLevelId)
        writer.name("periods_schedule_id")
        nullableIntAdapter.toJson(writer, value_.periodsScheduleId)
        writer.name("attestation_periods_schedule_id")
        nullableIntAdapter.toJson(writer, value_.attestationPeriodsScheduleId)
        writer.name("is_final_by_periods")
        nullableBooleanAdapter.toJson(writer, value_.isFinalByPeriods)
        writer.name("is_metagroup")
        nullableBooleanAdapter.toJson(writer, value_.isMetagroup)
        writer.name("subgroup_ids")
        nullableListOfIntAdapter.toJson(writer, value_.subGroupIds)
        writer.name("meta_group_class_level_ids")
        nullableListOfIntAdapter.toJson(writer, value_.metaGroupClassLevelIds)
        writer.name("student_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentIds)
        writer.endObject()
    }
}
