/*
 * Maps AeGroup to and from a JSON object with 36 snake_case keys, using Moshi. Four nullable
 * delegate adapters (Boolean, String, Int and List<Int>) are resolved once from the supplied Moshi
 * instance. Every field of the matching type shares that adapter, in both directions. fromJson
 * reads keys in any order into local variables, matches them by position in the options table and
 * skips unknown keys. It constructs AeGroup only once the object closes. toJson writes all 36 keys
 * in the table's order. No field is required, so an empty object {} yields an AeGroup whose
 * properties are all null.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AeGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeGroup>() {
    /**
     * selectName returns the 0-based position in this list, and fromJson's when branches depend on
     * those positions. For example, "add_program" is 0, "id" is 23 and "teacher_ids" is 35. Adding
     * or removing a key shifts every later index, so all following branches must be renumbered
     * together with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("add_program",
        "address", "ae_activity_type_id", "ae_attestation_period_schedule_id",
        "ae_education_duration_id", "ae_education_level_id", "ae_field_id",
        "ae_lesson_plan_ids", "ae_period_schedule_id", "ae_profile_id", "ae_subject_id",
        "age_from", "age_to", "building_id", "code", "contact_name", "contact_phone_number",
        "education_date_begin", "education_date_end", "education_form", "ezd_teacher",
        "has_schedule_lessons", "hours_for_week", "id", "institution_name",
        "is_final_by_attestation_periods", "is_final_by_modules",
        "is_final_by_periods", "is_paid", "name", "owner_id", "room_id",
        "school_id", "sex", "student_profile_ids", "teacher_ids")

    /**
     * Shared by six fields: add_program, has_schedule_lessons, the three is_final_by_* flags and
     * is_paid. The boxed Boolean type makes a JSON null parse to null rather than throw. The
     * string argument only labels the lookup in Moshi's error messages.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "add_program")
    /**
     * Shared by eleven text fields, including the two education dates. Those dates are passed
     * through as raw strings, with no parsing or format check in this adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "address")
    /**
     * Shared by sixteen Int fields, among them id, age_from, age_to and hours_for_week. It reads
     * JSON numbers into boxed Int, so null survives as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "aeActivityTypeId")
    /**
     * Used for ae_lesson_plan_ids, student_profile_ids and teacher_ids. A JSON null for the whole
     * array gives a null list, while [] gives an empty list. Code reading these properties can
     * therefore see both cases.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "aeLessonPlanIds")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AeGroup").append(')')
    }

    /**
     * Every property starts as null and stays null unless its key is present. Afterwards, a
     * property that was absent cannot be told apart from one sent as JSON null.
     */
    override fun fromJson(reader: JsonReader): AeGroup {
        var addProgram: Boolean? = null
        var address: String? = null
        var aeActivityTypeId: Int? = null
        var aeAttestationPeriodScheduleId: Int? = null
        var aeEducationDurationId: Int? = null
        var aeEducationLevelId: Int? = null
        var aeFieldId: Int? = null
        var aeLessonPlanIds: List<Int>? = null
        var aePeriodScheduleId: Int? = null
        var aeProfileId: Int? = null
        var aeSubjectId: Int? = null
        var ageFrom: Int? = null
        var ageTo: Int? = null
        var buildingId: Int? = null
        var code: String? = null
        var contactName: String? = null
        var contactPhoneNumber: String? = null
        var educationDateBegin: String? = null
        var educationDateEnd: String? = null
        var educationForm: String? = null
        var ezdTeacher: String? = null
        var hasScheduleLessons: Boolean? = null
        var hoursForWeek: Int? = null
        var id: Int? = null
        var institutionName: String? = null
        var isFinalByAttestationPeriods: Boolean? = null
        var isFinalByModules: Boolean? = null
        var isFinalByPeriods: Boolean? = null
        var isPaid: Boolean? = null
        var name: String? = null
        var ownerId: Int? = null
        var roomId: Int? = null
        var schoolId: Int? = null
        var sex: String? = null
        var studentProfileIds: List<Int>? = null
        var teacherIds: List<Int>? = null
        // beginObject requires the next token to open an object. Given an array, a string or null,
        // Moshi throws, and no AeGroup is built.
        reader.beginObject()
        while (reader.hasNext()) {
            // Matching against the prebuilt options avoids comparing each name string by hand. Any
            // key outside the 36 yields -1.
            when (reader.selectName(options)) {
                // Each branch parses with the adapter for the property's declared type. A value of
                // the wrong JSON kind, such as a string sent for add_program, throws a
                // JsonDataException instead of being skipped.
                0 -> addProgram = nullableBooleanAdapter.fromJson(reader)
                1 -> address = nullableStringAdapter.fromJson(reader)
                2 -> aeActivityTypeId = nullableIntAdapter.fromJson(reader)
                3 -> aeAttestationPeriodScheduleId = nullableIntAdapter.fromJson(reader)
                4 -> aeEducationDurationId = nullableIntAdapter.fromJson(reader)
                5 -> aeEducationLevelId = nullableIntAdapter.fromJson(reader)
                6 -> aeFieldId = nullableIntAdapter.fromJson(reader)
                // The whole array is read here, including nested elements. When this branch
                // returns, the reader sits at the next key.
                7 -> aeLessonPlanIds = nullableListOfIntAdapter.fromJson(reader)
                8 -> aePeriodScheduleId = nullableIntAdapter.fromJson(reader)
                9 -> aeProfileId = nullableIntAdapter.fromJson(reader)
                10 -> aeSubjectId = nullableIntAdapter.fromJson(reader)
                11 -> ageFrom = nullableIntAdapter.fromJson(reader)
                12 -> ageTo = nullableIntAdapter.fromJson(reader)
                13 -> buildingId = nullableIntAdapter.fromJson(reader)
                14 -> code = nullableStringAdapter.fromJson(reader)
                15 -> contactName = nullableStringAdapter.fromJson(reader)
                16 -> contactPhoneNumber = nullableStringAdapter.fromJson(reader)
                17 -> educationDateBegin = nullableStringAdapter.fromJson(reader)
                18 -> educationDateEnd = nullableStringAdapter.fromJson(reader)
                19 -> educationForm = nullableStringAdapter.fromJson(reader)
                20 -> ezdTeacher = nullableStringAdapter.fromJson(reader)
                21 -> hasScheduleLessons = nullableBooleanAdapter.fromJson(reader)
                22 -> hoursForWeek = nullableIntAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, so the last "id" in the object
                // wins.
                23 -> id = nullableIntAdapter.fromJson(reader)
                24 -> institutionName = nullableStringAdapter.fromJson(reader)
                25 -> isFinalByAttestationPeriods = nullableBooleanAdapter.fromJson(reader)
                26 -> isFinalByModules = nullableBooleanAdapter.fromJson(reader)
                27 -> isFinalByPeriods = nullableBooleanAdapter.fromJson(reader)
                28 -> isPaid = nullableBooleanAdapter.fromJson(reader)
                29 -> name = nullableStringAdapter.fromJson(reader)
                30 -> ownerId = nullableIntAdapter.fromJson(reader)
                31 -> roomId = nullableIntAdapter.fromJson(reader)
                32 -> schoolId = nullableIntAdapter.fromJson(reader)
                33 -> sex = nullableStringAdapter.fromJson(reader)
                34 -> studentProfileIds = nullableListOfIntAdapter.fromJson(reader)
                35 -> teacherIds = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value must be consumed for an unknown key. Skipping
                    // only the name would leave the value as the next token, and the loop would
                    // then fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consuming the closing brace leaves the reader just past this object. Callers parsing an
        // enclosing array or object can then continue from there.
        reader.endObject()
        // Arguments are passed by name, so their order here does not have to follow the
        // constructor's parameter order. Note that the first property is named add_program, unlike
        // the camelCase names around it.
        return AeGroup(
            add_program = addProgram,
            address = address,
            aeActivityTypeId = aeActivityTypeId,
            aeAttestationPeriodScheduleId = aeAttestationPeriodScheduleId,
            aeEducationDurationId = aeEducationDurationId,
            aeEducationLevelId = aeEducationLevelId,
            aeFieldId = aeFieldId,
            aeLessonPlanIds = aeLessonPlanIds,
            aePeriodScheduleId = aePeriodScheduleId,
            aeProfileId = aeProfileId,
            aeSubjectId = aeSubjectId,
            ageFrom = ageFrom,
            ageTo = ageTo,
            buildingId = buildingId,
            code = code,
            contactName = contactName,
            contactPhoneNumber = contactPhoneNumber,
            educationDateBegin = educationDateBegin,
            educationDateEnd = educationDateEnd,
            educationForm = educationForm,
            ezdTeacher = ezdTeacher,
            hasScheduleLessons = hasScheduleLessons,
            hoursForWeek = hoursForWeek,
            id = id,
            institutionName = institutionName,
            isFinalByAttestationPeriods = isFinalByAttestationPeriods,
            isFinalByModules = isFinalByModules,
            isFinalByPeriods = isFinalByPeriods,
            isPaid = isPaid,
            name = name,
            ownerId = ownerId,
            roomId = roomId,
            schoolId = schoolId,
            sex = sex,
            studentProfileIds = studentProfileIds,
            teacherIds = teacherIds
        )
    }

    /**
     * A null group is rejected here; wrapping the adapter with nullSafe() handles a null group
     * before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: AeGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name() call must be followed by exactly one value before the next name() call.
        // Every delegate call below supplies that value, including nulls.
        writer.beginObject()
        writer.name("add_program")
        // With JsonWriter's default of not serializing nulls, a null property discards its pending
        // name. So a group whose add_program is null produces no "add_program" key at all.
        nullableBooleanAdapter.toJson(writer, value_.add_program)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("ae_activity_type_id")
        nullableIntAdapter.toJson(writer, value_.aeActivityTypeId)
        writer.name("ae_attestation_period_schedule_id")
        nullableIntAdapter.toJson(writer, value_.aeAttestationPeriodScheduleId)
        writer.name("ae_education_duration_id")
        nullableIntAdapter.toJson(writer, value_.aeEducationDurationId)
        writer.name("ae_education_level_id")
        nullableIntAdapter.toJson(writer, value_.aeEducationLevelId)
        writer.name("ae_field_id")
        nullableIntAdapter.toJson(writer, value_.aeFieldId)
        writer.name("ae_lesson_plan_ids")
        // A null list is handled like any other null property. An empty list is written as [].
        nullableListOfIntAdapter.toJson(writer, value_.aeLessonPlanIds)
        writer.name("ae_period_schedule_id")
        nullableIntAdapter.toJson(writer, value_.aePeriodScheduleId)
        writer.name("ae_profile_id")
        nullableIntAdapter.toJson(writer, value_.aeProfileId)
        writer.name("ae_subject_id")
        nullableIntAdapter.toJson(writer, value_.aeSubjectId)
        writer.name("age_from")
        nullableIntAdapter.toJson(writer, value_.ageFrom)
        writer.name("age_to")
        nullableIntAdapter.toJson(writer, value_.ageTo)
        writer.name("building_id")
        nullableIntAdapter.toJson(writer, value_.buildingId)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("contact_name")
        nullableStringAdapter.toJson(writer, value_.contactName)
        writer.name("contact_phone_number")
        nullableStringAdapter.toJson(writer, value_.contactPhoneNumber)
        writer.name("education_date_begin")
        nullableStringAdapter.toJson(writer, value_.educationDateBegin)
        writer.name("education_date_end")
        nullableStringAdapter.toJson(writer, value_.educationDateEnd)
        writer.name("education_form")
        nullableStringAdapter.toJson(writer, value_.educationForm)
        writer.name("ezd_teacher")
        nullableStringAdapter.toJson(writer, value_.ezdTeacher)
        writer.name("has_schedule_lessons")
        nullableBooleanAdapter.toJson(writer, value_.hasScheduleLessons)
        writer.name("hours_for_week")
        nullableIntAdapter.toJson(writer, value_.hoursForWeek)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("institution_name")
        nullableStringAdapter.toJson(writer, value_.institutionName)
        writer.name("is_final_by_attestation_periods")
        nullableBooleanAdapter.toJson(writer, value_.isFinalByAttestationPeriods)
        writer.name("is_final_by_modules")
        nullableBooleanAdapter.toJson(writer, value_.isFinalByModules)
        writer.name("is_final_by_periods")
        nullableBooleanAdapter.toJson(writer, value_.isFinalByPeriods)
        writer.name("is_paid")
        nullableBooleanAdapter.toJson(writer, value_.isPaid)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("owner_id")
        nullableIntAdapter.toJson(writer, value_.ownerId)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.roomId)
        writer.name("school_id")
        nullableIntAdapter.toJson(writer, value_.schoolId)
        writer.name("sex")
        nullableStringAdapter.toJson(writer, value_.sex)
        writer.name("student_profile_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentProfileIds)
        writer.name("teacher_ids")
        nullableListOfIntAdapter.toJson(writer, value_.teacherIds)
        // Closes the object opened by beginObject. The nesting must balance, or the writer throws
        // when the enclosing structure is closed.
        writer.endObject()
    }
}
