/*
 * Converts between JSON diary mark objects and MarkModel instances by mapping each snake_case key
 * to one constructor argument. Reading walks the object once. Each key is matched against a fixed
 * name table to get an index, and that index routes the value to a typed delegate adapter. Results
 * collect in local variables, and the model is built only after the object closes. Writing emits
 * every property under the same keys and in the same order, so a written object reads back with
 * the same values. The delegate adapters are resolved once from the Moshi instance at
 * construction, and one adapter is shared by every field of its type.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MarkModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MarkModel>() {
    /**
     * A name's position in this list is the index selectName returns, and the when branches in
     * fromJson depend on it: 0 is id, 6 is weight and 25 is values. Inserting or reordering a name
     * here shifts every later index, so the branches must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","created_at","student_profile_id","control_form_id","ec_control_form_id","ae_control_form_id","weight","teacher_id","name","comment","grade_id","schedule_lesson_id","ec_schedule_item_id","ae_lesson_id","is_exam","is_point","point_date","group_id","ae_group_id","date","ae_lesson_date","subject_id","ec_activity_id","grade_system_id","grade_system_type","values")
    /**
     * Int::class.javaObjectType is the boxed Integer type, so this adapter accepts JSON null; it
     * is reused for every nullable integer field, not only id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * Shared by every string field: created_at, name, comment, point_date, date, ae_lesson_date
     * and grade_system_type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "createdAt")
    /**
     * Int::class.java is the primitive int type, so this adapter is used only for weight, the one
     * property the model cannot leave null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "weight")
    /**
     * Boxed Boolean, so is_exam and is_point may each be null or absent.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isExam")
    /**
     * Types.newParameterizedType builds the List<GradeSystem> type, so Moshi supplies a list
     * adapter that reads each array element as a GradeSystem.
     */
    private val nullableListOfGradeSystemAdapter: JsonAdapter<List<GradeSystem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GradeSystem::class.java), emptySet(), "values")

    /**
     * The capacity 31 is the exact length of the built text: 21 characters of prefix, 9 for
     * MarkModel and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MarkModel").append(')')
    }

    /**
     * Every local starts as null, so for the nullable properties a missing key and an explicit
     * JSON null both end up as null in the model; only weight is checked for absence.
     */
    override fun fromJson(reader: JsonReader): MarkModel {
        var id_: Int? = null
        var createdAt: String? = null
        var studentProfileId: Int? = null
        var controlFormId: Int? = null
        var ecControlFormId: Int? = null
        var aeControlFormId: Int? = null
        var weight: Int? = null
        var teacherId: Int? = null
        var name: String? = null
        var comment: String? = null
        var gradeId: Int? = null
        var scheduleLessonId: Int? = null
        var ecScheduleItemId: Int? = null
        var aeLessonId: Int? = null
        var isExam: Boolean? = null
        var isPoint: Boolean? = null
        var pointDate: String? = null
        var groupId: Int? = null
        var aeGroupId: Int? = null
        var date: String? = null
        var aeLessonDate: String? = null
        var subjectId: Int? = null
        var ecActivityId: Int? = null
        var gradeSystemId: Int? = null
        var gradeSystemType: String? = null
        var values: List<GradeSystem>? = null
        // beginObject fails unless the next token opens an object, so a JSON array or scalar here
        // ends the read with an error.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name is skipped
                    // before its value; an unknown key is dropped together with any nested
                    // content.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one, because
                    // each branch simply reassigns its local.
                    id_ = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    studentProfileId = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    controlFormId = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    ecControlFormId = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    aeControlFormId = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    // An explicit null for weight is rejected at once with an error naming weight,
                    // instead of being stored.
                    weight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight", reader)
                }
                7 -> {
                    teacherId = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    gradeId = nullableIntAdapter.fromJson(reader)
                }
                11 -> {
                    scheduleLessonId = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    ecScheduleItemId = nullableIntAdapter.fromJson(reader)
                }
                13 -> {
                    aeLessonId = nullableIntAdapter.fromJson(reader)
                }
                14 -> {
                    isExam = nullableBooleanAdapter.fromJson(reader)
                }
                15 -> {
                    isPoint = nullableBooleanAdapter.fromJson(reader)
                }
                16 -> {
                    pointDate = nullableStringAdapter.fromJson(reader)
                }
                17 -> {
                    groupId = nullableIntAdapter.fromJson(reader)
                }
                18 -> {
                    aeGroupId = nullableIntAdapter.fromJson(reader)
                }
                19 -> {
                    date = nullableStringAdapter.fromJson(reader)
                }
                20 -> {
                    aeLessonDate = nullableStringAdapter.fromJson(reader)
                }
                21 -> {
                    subjectId = nullableIntAdapter.fromJson(reader)
                }
                22 -> {
                    ecActivityId = nullableIntAdapter.fromJson(reader)
                }
                23 -> {
                    gradeSystemId = nullableIntAdapter.fromJson(reader)
                }
                24 -> {
                    gradeSystemType = nullableStringAdapter.fromJson(reader)
                }
                25 -> {
                    values = nullableListOfGradeSystemAdapter.fromJson(reader)
                }
            }
        }
        // endObject consumes the closing brace so the reader is positioned after this object for
        // whatever reads next.
        reader.endObject()
        // weight is checked only here, after the whole object has been read. For example, {"id":5}
        // fails with a missing-property error for weight, while {"weight":2} gives a model with
        // weight 2 and every other property null.
        return MarkModel(
            id = id_,
            createdAt = createdAt,
            studentProfileId = studentProfileId,
            controlFormId = controlFormId,
            ecControlFormId = ecControlFormId,
            aeControlFormId = aeControlFormId,
            weight = weight ?: throw Util.missingProperty("weight", "weight", reader),
            teacherId = teacherId,
            name = name,
            comment = comment,
            gradeId = gradeId,
            scheduleLessonId = scheduleLessonId,
            ecScheduleItemId = ecScheduleItemId,
            aeLessonId = aeLessonId,
            isExam = isExam,
            isPoint = isPoint,
            pointDate = pointDate,
            groupId = groupId,
            aeGroupId = aeGroupId,
            date = date,
            aeLessonDate = aeLessonDate,
            subjectId = subjectId,
            ecActivityId = ecActivityId,
            gradeSystemId = gradeSystemId,
            gradeSystemType = gradeSystemType,
            values = values
        )
    }

    /**
     * Only non-null models can be written; callers that may pass null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MarkModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 26 keys are written in the same order as the name table. Null properties are passed
        // to their nullable adapters as JSON null, and the writer's serializeNulls setting decides
        // whether each such name-null pair is kept or dropped.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.name("control_form_id")
        nullableIntAdapter.toJson(writer, value_.controlFormId)
        writer.name("ec_control_form_id")
        nullableIntAdapter.toJson(writer, value_.ecControlFormId)
        writer.name("ae_control_form_id")
        nullableIntAdapter.toJson(writer, value_.aeControlFormId)
        writer.name("weight")
        // weight is non-null in the model, so this key always carries a number.
        intAdapter.toJson(writer, value_.weight)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value_.teacherId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("grade_id")
        nullableIntAdapter.toJson(writer, value_.gradeId)
        writer.name("schedule_lesson_id")
        nullableIntAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("ec_schedule_item_id")
        nullableIntAdapter.toJson(writer, value_.ecScheduleItemId)
        writer.name("ae_lesson_id")
        nullableIntAdapter.toJson(writer, value_.aeLessonId)
        writer.name("is_exam")
        nullableBooleanAdapter.toJson(writer, value_.isExam)
        writer.name("is_point")
        nullableBooleanAdapter.toJson(writer, value_.isPoint)
        writer.name("point_date")
        nullableStringAdapter.toJson(writer, value_.pointDate)
        writer.name("group_id")
        nullableIntAdapter.toJson(writer, value_.groupId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value_.aeGroupId)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("ae_lesson_date")
        nullableStringAdapter.toJson(writer, value_.aeLessonDate)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value_.subjectId)
        writer.name("ec_activity_id")
        nullableIntAdapter.toJson(writer, value_.ecActivityId)
        writer.name("grade_system_id")
        nullableIntAdapter.toJson(writer, value_.gradeSystemId)
        writer.name("grade_system_type")
        nullableStringAdapter.toJson(writer, value_.gradeSystemType)
        writer.name("values")
        // A null list is written as JSON null; otherwise each GradeSystem element is written by
        // the list adapter's element adapter.
        nullableListOfGradeSystemAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
