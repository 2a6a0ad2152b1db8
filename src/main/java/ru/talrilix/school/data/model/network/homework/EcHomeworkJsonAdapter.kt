/*
 * Converts a homework JSON object to and from EcHomework, using adapters taken from the supplied
 * Moshi at construction. fromJson gathers values by their index in options and then calls the
 * constructor with named arguments. Seven properties (id, teacher_id, ec_activity_id,
 * mark_required, ec_group_id, date_assigned_on and date_prepared_for) must be present and
 * non-null, while the rest stay null when absent. There is no default-value mask or cached
 * constructor here. homework_entries is parsed through the EcHomeworkEntry adapter Moshi provides,
 * and since an EcHomeworkEntry can hold an EcHomework in turn, nesting recurses between the two
 * types.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EcHomeworkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EcHomework>() {


    /**
     * selectName returns the index into this list, so the when branches in fromJson must stay in
     * step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "created_at",
        "updated_at",
        "deleted_at",
        "deleted_by",
        "teacher_id",
        "ec_activity_id",
        "mark_required",
        "ec_group_id",
        "date_assigned_on",
        "date_prepared_for",
        "ec_activity",
        "homework_entries",
        "required"
    )

    /**
     * Built for the primitive int type, unlike the boxed types behind the nullable adapters, and
     * shared by the four required integer fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")
    /**
     * Targeting Any leaves deleted_by in whatever shape Moshi's standard object adapter produces,
     * such as a map, list, string, number or boolean.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "deletedBy")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "markRequired")
    /**
     * This has the same Java type as nullableStringAdapter; the separate field marks the two date
     * properties as required.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dateAssignedOn")
    private val nullableEcActivityAdapter: JsonAdapter<EcActivity?> =
        moshi.adapter(EcActivity::class.java, emptySet(), "ecActivity")
    /**
     * The label homeworkEntry names the Kotlin property, whose JSON key is homework_entries.
     */
    private val nullableListOfEcHomeworkEntryAdapter: JsonAdapter<List<EcHomeworkEntry>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                EcHomeworkEntry::class.java
            ), emptySet(), "homeworkEntry"
        )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "required")

    override fun toString(): String = "GeneratedJsonAdapter(EcHomework)"

    /**
     * Absent nullable properties remain null, and a repeated key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): EcHomework {
        reader.beginObject()
        var id: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var deletedAt: String? = null
        var deletedBy: Any? = null
        var teacherId: Int? = null
        var ecActivityId: Int? = null
        var markRequired: Boolean? = null
        var ecGroupId: Int? = null
        var dateAssignedOn: String? = null
        var datePreparedFor: String? = null
        var ecActivity: EcActivity? = null
        var homeworkEntry: List<EcHomeworkEntry>? = null
        var required: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // For required fields a JSON null is reported by unexpectedNull with both the
                // Kotlin and JSON names, which is separate from the missingProperty error raised
                // after the loop when the key never appears.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> updatedAt = nullableStringAdapter.fromJson(reader)
                3 -> deletedAt = nullableStringAdapter.fromJson(reader)
                4 -> deletedBy = nullableAnyAdapter.fromJson(reader)
                5 -> teacherId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("teacherId", "teacher_id", reader)

                6 -> ecActivityId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ecActivityId", "ec_activity_id", reader)

                7 -> markRequired = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("markRequired", "mark_required", reader)

                8 -> ecGroupId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ecGroupId", "ec_group_id", reader)

                9 -> dateAssignedOn = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateAssignedOn", "date_assigned_on", reader)

                10 -> datePreparedFor = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("datePreparedFor", "date_prepared_for", reader)

                11 -> ecActivity = nullableEcActivityAdapter.fromJson(reader)
                12 -> {
                    homeworkEntry =
                        nullableListOfEcHomeworkEntryAdapter.fromJson(reader)
                }

                13 -> required = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Each required local is checked in argument order and the first missing one throws; for
        // example, a body lacking both teacher_id and ec_group_id reports teacher_id.
        return EcHomework(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            createdAt,
            updatedAt,
            deletedAt,
            deletedBy,
            teacherId = teacherId ?: throw Util.missingProperty("teacherId", "teacher_id", reader),
            ecActivityId = ecActivityId ?: throw Util.missingProperty("ecActivityId", "ec_activity_id", reader),
            markRequired = markRequired ?: throw Util.missingProperty("markRequired", "mark_required", reader),
            ecGroupId = ecGroupId ?: throw Util.missingProperty("ecGroupId", "ec_group_id", reader),
            dateAssignedOn = dateAssignedOn ?: throw Util.missingProperty(
                "dateAssignedOn",
                "date_assigned_on",
                reader
            ),
            datePreparedFor = datePreparedFor ?: throw Util.missingProperty(
                "datePreparedFor",
                "date_prepared_for",
                reader
            ),
            ecActivity, homeworkEntry, required)
    }

    /**
     * deleted_by is written through the Any adapter, which serializes by the value's runtime type,
     * and each nested entry in homework_entries goes through the EcHomeworkEntry adapter.
     */
    override fun toJson(writer: JsonWriter, value_: EcHomework?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("deleted_by")
        nullableAnyAdapter.toJson(writer, value_.deletedBy)
        writer.name("teacher_id")
        intAdapter.toJson(writer, value_.teacherId)
        writer.name("ec_activity_id")
        intAdapter.toJson(writer, value_.ecActivityId)
        writer.name("mark_required")
        booleanAdapter.toJson(writer, value_.markRequired)
        writer.name("ec_group_id")
        intAdapter.toJson(writer, value_.ecGroupId)
        writer.name("date_assigned_on")
        stringAdapter.toJson(writer, value_.dateAssignedOn)
        writer.name("date_prepared_for")
        stringAdapter.toJson(writer, value_.datePreparedFor)
        writer.name("ec_activity")
        nullableEcActivityAdapter.toJson(writer, value_.ecActivity)
        // The property homeworkEntry is written under the plural key homework_entries, matching
        // option 12.
        writer.name("homework_entries")
        nullableListOfEcHomeworkEntryAdapter.toJson(writer, value_.homeworkEntry)
        writer.name("required")
        nullableBooleanAdapter.toJson(writer, value_.required)
        writer.endObject()
    }
}
