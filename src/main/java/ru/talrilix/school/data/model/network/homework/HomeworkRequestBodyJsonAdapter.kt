/*
 * Converts HomeworkRequestBody to and from a JSON object with snake_case keys through Moshi.
 * fromJson matches each key against the options table and hands the value to one of five shared
 * per-type adapters. It also records in a bitmask which optional parameters appeared, and that
 * mask decides between calling the primary constructor and calling the Kotlin defaults constructor
 * by reflection; the reflective lookup is cached in constructorRef. toJson writes the same
 * nineteen keys back in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter class for [HomeworkRequestBody].
 * @constructor Moshi configuration object
 */
class HomeworkRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkRequestBody>() {
    @Volatile
    private var constructorRef: Constructor<HomeworkRequestBody>? = null

    /**
     * selectName returns the index of the matched name in this table, so this order must match the
     * when branches in fromJson and the bit positions in mask0. Inserting a name shifts every
     * later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "date_assigned_on", "date_prepared_for", "group_id", "ec_group_id",
        "ae_group_id", "subject_id", "ae_subject_id", "ec_activity_id",
        "ae_schedule_item_id", "is_required", "required", "mark_required",
        "teacher_id", "homework_entries", "ae_homework_entries", "is_class_room_job",
        "is_new", "expanded"
    )
    /**
     * One Int? adapter serves all nine nullable integer keys. The "id" argument only labels the
     * lookup and does not tie the adapter to that key.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * Shared by both required date keys, neither of which accepts an explicit null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dateAssignedOn")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRequired")
    /**
     * Primitive boolean adapter, used only for mark_required, which feeds a non-null Boolean
     * parameter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "markRequired")
    /**
     * Built from a parameterized List<HomeworkEntryRequestBody> type so that Moshi resolves the
     * element adapter; homework_entries and ae_homework_entries share it.
     */
    private val nullableListOfHomeworkEntryRequestBodyAdapter:
            JsonAdapter<List<HomeworkEntryRequestBody>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HomeworkEntryRequestBody::class.java), emptySet(), "homeworkEntries")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkRequestBody)"

    /**
     * Reads one JSON object, accepting keys in any order and skipping unknown ones; if a key
     * appears twice, its last value wins. An explicit null on date_assigned_on, date_prepared_for
     * or mark_required throws at once. If one of those keys is absent, the error is thrown after
     * the object is closed.
     */
    override fun fromJson(reader: JsonReader): HomeworkRequestBody {
        reader.beginObject()
        var id: Int? = null
        var dateAssignedOn: String? = null
        var datePreparedFor: String? = null
        var groupId: Int? = null
        var ecGroupId: Int? = null
        var aeGroupId: Int? = null
        var subjectId: Int? = null
        var aeSubjectId: Int? = null
        var ecActivityId: Int? = null
        var aeScheduleItemId: Int? = null
        var isRequired: Boolean? = null
        var required: Boolean? = null
        var markRequired: Boolean? = null
        var teacherId: Int? = null
        var homeworkEntries: List<HomeworkEntryRequestBody>? = null
        var aeHomeworkEntries: List<HomeworkEntryRequestBody>? = null
        var isClassRoomJob: Boolean? = null
        var isNew: Boolean? = null
        var expanded: Boolean? = null
        // Each cleared bit marks an optional parameter that was present in the JSON.
        var mask0 = -1
        // mask0 starts at -1, with every bit set. Reading the key at index n clears bit n even
        // when the value is null, so a present null counts as supplied and is not replaced by a
        // default.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // -2 is ~1, which clears bit 0 for id. Each later constant is likewise ~(1 shl
                    // n); for example, -9 is ~8 for group_id at index 3.
                    mask0 = mask0 and -2
                }
                // Required keys clear no bit, so bits 1, 2 and 12 stay set in mask0 whatever the
                // input.
                1 -> dateAssignedOn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dateAssignedOn", "date_assigned_on", reader
                )
                2 -> datePreparedFor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "datePreparedFor", "date_prepared_for", reader
                )
                3 -> {
                    groupId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -9 }
                }
                4 -> {
                    ecGroupId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -17 }
                }
                5 -> {
                    aeGroupId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -33 }
                }
                6 -> {
                    subjectId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -65 }
                }
                7 -> {
                    aeSubjectId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -129 }
                }
                8 -> {
                    ecActivityId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -257 }
                }
                9 -> {
                    aeScheduleItemId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -513 }
                }
                10 -> {
                    isRequired = nullableBooleanAdapter.fromJson(reader).also { mask0 = mask0 and -1025 }
                }
                11 -> {
                    required = nullableBooleanAdapter.fromJson(reader).also { mask0 = mask0 and -2049 }
                }
                12 -> markRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "markRequired", "mark_required", reader
                )
                13 -> {
                    teacherId = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and -8193 }
                }
                14 -> {
                    homeworkEntries = nullableListOfHomeworkEntryRequestBodyAdapter
                        .fromJson(reader).also { mask0 = mask0 and -16385 }
                }
                15 -> {
                    aeHomeworkEntries = nullableListOfHomeworkEntryRequestBodyAdapter
                        .fromJson(reader).also { mask0 = mask0 and -32769 }
                }
                16 -> {
                    isClassRoomJob = nullableBooleanAdapter.fromJson(reader).also { mask0 = mask0 and -65537 }
                }
                17 -> {
                    isNew = nullableBooleanAdapter.fromJson(reader).also { mask0 = mask0 and -131073 }
                }
                18 -> {
                    expanded = nullableBooleanAdapter.fromJson(reader).also { mask0 = mask0 and -262145 }
                }
            }
        }
        // When all sixteen optional keys were read, only bits 1, 2, 12 and 19 to 31 remain set,
        // giving 0xfff81006. If only expanded (bit 18) is missing, the mask is 0xfffc1006 and the
        // reflective path is taken.
        reader.endObject()
        // All optional parameters present: the primary constructor can be used directly.
        return if (mask0 == 0xfff81006.toInt()) {
            // Every optional value, null or not, came from the JSON, so no defaults are needed and
            // the call avoids reflection.
            @Suppress("UNCHECKED_CAST")
            HomeworkRequestBody(
                id,
                dateAssignedOn ?: throw Util.missingProperty("dateAssignedOn", "date_assigned_on", reader),
                datePreparedFor ?: throw Util.missingProperty("datePreparedFor", "date_prepared_for", reader),
                groupId,
                ecGroupId,
                aeGroupId,
                subjectId,
                aeSubjectId,
                ecActivityId,
                aeScheduleItemId,
                isRequired,
                required,
                markRequired ?: throw Util.missingProperty("markRequired", "mark_required", reader),
                teacherId,
                homeworkEntries,
                aeHomeworkEntries,
                isClassRoomJob,
                isNew,
                expanded
            )
        } else {
            // The parameter list mirrors the constructor, followed by a trailing Int mask and the
            // DefaultConstructorMarker, which is the signature Kotlin gives its synthetic defaults
            // constructor. Any change to the class's parameters must be mirrored here, or the
            // lookup fails with NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val constructorRef: Constructor<HomeworkRequestBody> =
                this.constructorRef ?: HomeworkRequestBody::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Passing mask0 lets the constructor substitute declared defaults for parameters whose
            // bits are still set, and the trailing null fills the marker slot. Missing required
            // values still throw before the call.
            constructorRef.newInstance(
                id,
                dateAssignedOn ?: throw Util.missingProperty("dateAssignedOn", "date_assigned_on", reader),
                datePreparedFor ?: throw Util.missingProperty("datePreparedFor", "date_prepared_for", reader),
                groupId,
                ecGroupId,
                aeGroupId,
                subjectId,
                aeSubjectId,
                ecActivityId,
                aeScheduleItemId,
                isRequired,
                required,
                markRequired ?: throw Util.missingProperty("markRequired", "mark_required", reader),
                teacherId,
                homeworkEntries,
                aeHomeworkEntries,
                isClassRoomJob,
                isNew,
                expanded,
                mask0,
                null
            )
        }
    }

    /**
     * Writes a name for each key in options order and hands null values to the nullable adapters.
     * Whether those null pairs appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value: HomeworkRequestBody?) {
        // A null root value is rejected instead of being written as JSON null; wrapping the
        // adapter with nullSafe() handles that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("date_assigned_on")
        stringAdapter.toJson(writer, value.dateAssignedOn)
        writer.name("date_prepared_for")
        stringAdapter.toJson(writer, value.datePreparedFor)
        writer.name("group_id")
        nullableIntAdapter.toJson(writer, value.groupId)
        writer.name("ec_group_id")
        nullableIntAdapter.toJson(writer, value.ecGroupId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value.aeGroupId)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value.subjectId)
        writer.name("ae_subject_id")
        nullableIntAdapter.toJson(writer, value.aeSubjectId)
        writer.name("ec_activity_id")
        nullableIntAdapter.toJson(writer, value.ecActivityId)
        writer.name("ae_schedule_item_id")
        nullableIntAdapter.toJson(writer, value.aeScheduleItemId)
        writer.name("is_required")
        nullableBooleanAdapter.toJson(writer, value.isRequired)
        writer.name("required")
        nullableBooleanAdapter.toJson(writer, value.required)
        writer.name("mark_required")
        booleanAdapter.toJson(writer, value.markRequired)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value.teacherId)
        writer.name("homework_entries")
        nullableListOfHomeworkEntryRequestBodyAdapter.toJson(writer, value.homeworkEntries)
        writer.name("ae_homework_entries")
        nullableListOfHomeworkEntryRequestBodyAdapter.toJson(writer, value.aeHomeworkEntries)
        writer.name("is_class_room_job")
        nullableBooleanAdapter.toJson(writer, value.isClassWork)
        writer.name("is_new")
        nullableBooleanAdapter.toJson(writer, value.isNew)
        writer.name("expanded")
        nullableBooleanAdapter.toJson(writer, value.expanded)
        writer.endObject()
    }
}
