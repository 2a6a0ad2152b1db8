/*
 * Converts the StudentData JSON object to and from the Kotlin model with Moshi. Nested values go
 * to one delegate adapter per type. These are built once from the Moshi instance given to the
 * constructor and reused on every call. fromJson matches keys against a fixed name table and keeps
 * each value in a local. Only after the object closes does it build StudentData, failing if a
 * required field is missing or null. toJson writes the same JSON names in the same order as that
 * table.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ru.talrilix.school.data.model.network.lesson.LessonComments
import ru.talrilix.school.data.model.network.marks.FinalMark

/**
 * An instance holds only the name table and delegate adapters, none of which change after
 * construction, so one instance can serve any number of reads and writes.
 */
class StudentDataJsonAdapter(moshi: Moshi) : JsonAdapter<StudentData>() {
    /**
     * selectName returns a key's position in this list, so the order here fixes the case numbers
     * in fromJson: "age" is 7 and "parents" is 17, and inserting a name would shift every later
     * case.
     */
    private val options = JsonReader.Options.of("id", "school_id", "user_id", "user_name",
        "short_name", "birth_date", "sex", "age", "groups", "class_unit", "lesson_comments",
        "ae_lesson_comments", "attendances", "ec_attendances", "ae_attendances", "final_marks",
        "mentors", "parents")

    /**
     * Built for the primitive int type, unlike the boxed type used for age below; it serves id,
     * school_id and user_id.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    /**
     * This one adapter reads and writes both user_name and short_name.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "userName")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "birthDate")
    /**
     * Uses the boxed Integer type, so a JSON null comes back as null instead of failing, which
     * keeps age optional.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "age")
    private val listOfSchoolGroupAdapter = moshi.adapter<List<SchoolGroup>>(Types.newParameterizedType(List::class.java, SchoolGroup::class.java), emptySet(), "groups")
    private val nullableClassUnitAdapter = moshi.adapter<ClassUnit>(ClassUnit::class.java, emptySet(), "classUnit")
    private val listOfLessonCommentsAdapter = moshi.adapter<List<LessonComments>>(Types.newParameterizedType(List::class.java, LessonComments::class.java), emptySet(), "lessonComments")
    private val nullableListOfLessonCommentsAdapter = moshi.adapter<List<LessonComments>>(Types.newParameterizedType(List::class.java, LessonComments::class.java), emptySet(), "aeLessonComments")
    /**
     * Shared by attendances, ec_attendances and ae_attendances, since all three hold lists of
     * Attendance.
     */
    private val listOfAttendanceAdapter = moshi.adapter<List<Attendance>>(Types.newParameterizedType(List::class.java, Attendance::class.java), emptySet(), "attendances")
    private val listOfFinalMarkAdapter = moshi.adapter<List<FinalMark>>(Types.newParameterizedType(List::class.java, FinalMark::class.java), emptySet(), "melbeVo")
    private val listOfStudentMentorAdapter = moshi.adapter<List<StudentMentor>>(Types.newParameterizedType(List::class.java, StudentMentor::class.java), emptySet(), "mentors")
    private val listOfStudentParentAdapter = moshi.adapter<List<StudentParent>>(Types.newParameterizedType(List::class.java, StudentParent::class.java), emptySet(), "parents")

    override fun toString() = "GeneratedJsonAdapter(StudentData)"

    /**
     * Every local starts as null, so after the loop a null means the key never appeared or held
     * JSON null. Required keys turn JSON null into an error at once, while optional keys keep it.
     */
    override fun fromJson(reader: JsonReader): StudentData {
        var id: Int? = null
        var schoolId: Int? = null
        var userId: Int? = null
        var userName: String? = null
        var shortName: String? = null
        var birthDate: String? = null
        var sex: String? = null
        var age: Int? = null
        var groups: List<SchoolGroup>? = null
        var classUnit: ClassUnit? = null
        var lessonComments: List<LessonComments>? = null
        var aeLessonComments: List<LessonComments>? = null
        var attendances: List<Attendance>? = null
        var ecAttendances: List<Attendance>? = null
        var aeAttendances: List<Attendance>? = null
        var melbeVo: List<FinalMark>? = null
        var mentors: List<StudentMentor>? = null
        var parents: List<StudentParent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field rejects JSON null here through unexpectedNull. If a key appears
                // twice, the later value replaces the earlier one.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> schoolId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId",
                    "school_id", reader)
                2 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                    "user_id", reader)
                3 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
                    "user_name", reader)
                4 -> shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName",
                    "short_name", reader)
                // birth_date, sex and age may be JSON null or absent, and then stay null in the
                // result.
                5 -> birthDate = nullableStringAdapter.fromJson(reader)
                6 -> sex = nullableStringAdapter.fromJson(reader)
                7 -> age = nullableIntAdapter.fromJson(reader)
                8 -> groups = listOfSchoolGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "groups", "groups", reader)
                9 -> classUnit = nullableClassUnitAdapter.fromJson(reader)
                10 -> lessonComments = listOfLessonCommentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lessonComments", "lesson_comments", reader)
                // Of the two comment lists, only ae_lesson_comments may be null; lesson_comments
                // at index 10 is required.
                11 -> aeLessonComments = nullableListOfLessonCommentsAdapter.fromJson(reader)
                12 -> attendances = listOfAttendanceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "attendances", "attendances", reader)
                13 -> ecAttendances = listOfAttendanceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "ecAttendances", "ec_attendances", reader)
                14 -> aeAttendances = listOfAttendanceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "aeAttendances", "ae_attendances", reader)
                15 -> melbeVo = listOfFinalMarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "melbeVo", "final_marks", reader)
                16 -> mentors = listOfStudentMentorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mentors", "mentors", reader)
                17 -> parents = listOfStudentParentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "parents", "parents", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value, whatever shape that value has.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any required field is checked. For example, an object with
        // every key except parents is read to its end and only then fails with missingProperty
        // naming parents.
        reader.endObject()
        // Required fields are checked in argument order, so when several are missing, the first in
        // this order is the one reported: id before school_id, and so on.
        return StudentData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            schoolId = schoolId ?: throw Util.missingProperty("schoolId", "school_id", reader),
            userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
            userName = userName ?: throw Util.missingProperty("userName", "user_name", reader),
            shortName = shortName ?: throw Util.missingProperty("shortName", "short_name", reader),
            birthDate = birthDate,
            sex = sex,
            age = age,
            groups = groups ?: throw Util.missingProperty("groups", "groups", reader),
            classUnit = classUnit,
            lessonComments = lessonComments ?: throw Util.missingProperty("lessonComments",
                "lesson_comments", reader),
            aeLessonComments = aeLessonComments,
            attendances = attendances ?: throw Util.missingProperty("attendances", "attendances",
                reader),
            ecAttendances = ecAttendances ?: throw Util.missingProperty("ecAttendances",
                "ec_attendances", reader),
            aeAttendances = aeAttendances ?: throw Util.missingProperty("aeAttendances",
                "ae_attendances", reader),
            melbeVo = melbeVo ?: throw Util.missingProperty("melbeVo", "final_marks",
                reader),
            mentors = mentors ?: throw Util.missingProperty("mentors", "mentors", reader),
            parents = parents ?: throw Util.missingProperty("parents", "parents", reader)
        )
    }

    /**
     * Writes every property, required or optional, under its JSON name. Null optional values are
     * handed to the writer, which keeps or drops them according to its null serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: StudentData?) {
        // A null StudentData is refused outright rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("school_id")
        intAdapter.toJson(writer, value.schoolId)
        writer.name("user_id")
        intAdapter.toJson(writer, value.userId)
        writer.name("user_name")
        stringAdapter.toJson(writer, value.userName)
        writer.name("short_name")
        stringAdapter.toJson(writer, value.shortName)
        writer.name("birth_date")
        nullableStringAdapter.toJson(writer, value.birthDate)
        writer.name("sex")
        nullableStringAdapter.toJson(writer, value.sex)
        writer.name("age")
        nullableIntAdapter.toJson(writer, value.age)
        writer.name("groups")
        listOfSchoolGroupAdapter.toJson(writer, value.groups)
        writer.name("class_unit")
        nullableClassUnitAdapter.toJson(writer, value.classUnit)
        writer.name("lesson_comments")
        listOfLessonCommentsAdapter.toJson(writer, value.lessonComments)
        writer.name("ae_lesson_comments")
        nullableListOfLessonCommentsAdapter.toJson(writer, value.aeLessonComments)
        writer.name("attendances")
        listOfAttendanceAdapter.toJson(writer, value.attendances)
        writer.name("ec_attendances")
        listOfAttendanceAdapter.toJson(writer, value.ecAttendances)
        writer.name("ae_attendances")
        listOfAttendanceAdapter.toJson(writer, value.aeAttendances)
        // melbeVo goes out under final_marks, the same key fromJson reads it from, so a written
        // object reads back into the same fields.
        writer.name("final_marks")
        listOfFinalMarkAdapter.toJson(writer, value.melbeVo)
        writer.name("mentors")
        listOfStudentMentorAdapter.toJson(writer, value.mentors)
        writer.name("parents")
        listOfStudentParentAdapter.toJson(writer, value.parents)
        writer.endObject()
    }
}
