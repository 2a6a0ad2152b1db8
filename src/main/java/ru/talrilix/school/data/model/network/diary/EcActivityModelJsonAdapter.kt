/*
 * Converts JSON objects to EcActivityModel and back by hand, using twenty snake_case keys. Nested
 * values go to Moshi adapters that are built once in the constructor: for Int, String,
 * EcCourseLessonPlan, and lists of Int, ClassUnit and EcCourseCalendarPlan. fromJson fills one
 * local variable per key while it walks the object. It then builds the model in a single
 * constructor call and drops null entries from every list field. toJson writes the same keys in
 * the same order as the options table, so reading and writing share one key set.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EcActivityModelJsonAdapter(moshi: Moshi) : JsonAdapter<EcActivityModel>() {
    /**
     * A key's position in this list is the index selectName returns, so the numbered branches in
     * fromJson depend on this exact order. Inserting a key in the middle shifts every later index
     * and sends values to the wrong variables. For example, "name" sits at index 5, which is why
     * branch 5 assigns name.
     */
    private val options = JsonReader.Options.of(
        "id",
        "class_level_ids",
        "class_units",
        "ec_field_id",
        "ec_form_id",
        "name",
        "teacher_ids",
        "description",
        "ec_form_name",
        "ec_field_name",
        "ec_course_lesson_plan",
        "ec_course_lesson_plan_id",
        "category_id",
        "short_name",
        "author_profile_id",
        "education_level_id",
        "ec_course_calendar_plan_list",
        "ec_course_calendar_plan_ids",
        "created_by",
        "lessons_count"
    )

    /**
     * One Int adapter serves all nine integer keys, from id through lessons_count. The last
     * argument only labels this lookup in Moshi's messages, so the "id" label is shared even when
     * the value read is, for example, created_by.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "id")
    /**
     * The element type is nullable, so a JSON array with null entries still parses; fromJson
     * removes those nulls when it builds the model. Shared by class_level_ids, teacher_ids and
     * ec_course_calendar_plan_ids.
     */
    private val nullableListOfIntAdapter = moshi.adapter<List<Int?>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "classLevelIds"
    )
    /**
     * Element nulls are accepted here for the same reason as the Int list, and are filtered out
     * before the model is built.
     */
    private val nullableListOfClassUnitAdapter = moshi.adapter<List<ClassUnit?>?>(
        Types.newParameterizedType(List::class.java, ClassUnit::class.java),
        emptySet(),
        "classUnits"
    )
    /**
     * Shared by the five string keys: name, description, ec_form_name, ec_field_name and
     * short_name.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    private val nullableEcCourseLessonPlanAdapter = moshi.adapter<EcCourseLessonPlan>(
        EcCourseLessonPlan::class.java,
        emptySet(),
        "ecCourseLessonPlan"
    )
    /**
     * Each plan element is parsed by whatever adapter Moshi resolves for EcCourseCalendarPlan;
     * null elements are filtered out afterwards.
     */
    private val nullableListOfEcCourseCalendarPlanAdapter = moshi.adapter<List<EcCourseCalendarPlan?>?>(
        Types.newParameterizedType(List::class.java, EcCourseCalendarPlan::class.java),
        emptySet(),
        "ecCourseCalendarPlanList"
    )

    /**
     * Every local starts as null, so a key missing from the JSON gives a null property rather than
     * an error. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): EcActivityModel {
        var id: Int? = null
        var classLevelIds: List<Int?>? = null
        var classUnits: List<ClassUnit?>? = null
        var ecFieldId: Int? = null
        var ecFormId: Int? = null
        var name: String? = null
        var teacherIds: List<Int?>? = null
        var description: String? = null
        var ecFormName: String? = null
        var ecFieldName: String? = null
        var ecCourseLessonPlan: EcCourseLessonPlan? = null
        var ecCourseLessonPlanId: Int? = null
        var categoryId: Int? = null
        var shortName: String? = null
        var authorProfileId: Int? = null
        var educationLevelId: Int? = null
        var ecCourseCalendarPlanList: List<EcCourseCalendarPlan?>? = null
        var ecCourseCalendarPlanIds: List<Int?>? = null
        var createdBy: Int? = null
        var lessonsCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key with options and returns its index. When nothing
            // matches it returns -1 and leaves the name unconsumed, which is why the -1 branch
            // must skip the name before it skips the value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown field: skip its name and value
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next key, so extra
                    // fields sent by the server do not stop parsing.
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    classLevelIds = nullableListOfIntAdapter.fromJson(reader)
                }
                2 -> {
                    classUnits = nullableListOfClassUnitAdapter.fromJson(reader)
                }
                3 -> {
                    ecFieldId = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    ecFormId = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    teacherIds = nullableListOfIntAdapter.fromJson(reader)
                }
                7 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    ecFormName = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    ecFieldName = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    ecCourseLessonPlan = nullableEcCourseLessonPlanAdapter.fromJson(reader)
                }
                11 -> {
                    ecCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    categoryId = nullableIntAdapter.fromJson(reader)
                }
                13 -> {
                    shortName = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    authorProfileId = nullableIntAdapter.fromJson(reader)
                }
                15 -> {
                    educationLevelId = nullableIntAdapter.fromJson(reader)
                }
                16 -> {
                    ecCourseCalendarPlanList = nullableListOfEcCourseCalendarPlanAdapter.fromJson(reader)
                }
                17 -> {
                    ecCourseCalendarPlanIds = nullableListOfIntAdapter.fromJson(reader)
                }
                18 -> {
                    createdBy = nullableIntAdapter.fromJson(reader)
                }
                19 -> {
                    lessonsCount = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        // Closes the object after the loop has consumed every key; the reader expects the closing
        // brace here.
        reader.endObject()

        // filterNotNull keeps a null list as null but removes null entries, so class_level_ids of
        // [3, null, 5] becomes [3, 5], and [null] becomes an empty list. Scalar and object fields
        // pass through unchanged.
        return EcActivityModel(
            id = id,
            classLevelIds = classLevelIds?.filterNotNull(),
            classUnits = classUnits?.filterNotNull(),
            ecFieldId = ecFieldId,
            ecFormId = ecFormId,
            name = name,
            teacherIds = teacherIds?.filterNotNull(),
            description = description,
            ecFormName = ecFormName,
            ecFieldName = ecFieldName,
            ecCourseLessonPlan = ecCourseLessonPlan,
            ecCourseLessonPlanId = ecCourseLessonPlanId,
            categoryId = categoryId,
            shortName = shortName,
            authorProfileId = authorProfileId,
            educationLevelId = educationLevelId,
            ecCourseCalendarPlanList = ecCourseCalendarPlanList?.filterNotNull(),
            ecCourseCalendarPlanIds = ecCourseCalendarPlanIds?.filterNotNull(),
            createdBy = createdBy,
            lessonsCount = lessonsCount
        )
    }

    /**
     * Writes all twenty keys in the same order as options, with no branching on the values. A null
     * property is still handed to its nested adapter, so whether it appears as null or is left out
     * depends on that adapter and on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: EcActivityModel?) {
        // This adapter accepts only non-null models; callers that may write null must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("class_level_ids")
        nullableListOfIntAdapter.toJson(writer, value.classLevelIds)
        writer.name("class_units")
        nullableListOfClassUnitAdapter.toJson(writer, value.classUnits)
        writer.name("ec_field_id")
        nullableIntAdapter.toJson(writer, value.ecFieldId)
        writer.name("ec_form_id")
        nullableIntAdapter.toJson(writer, value.ecFormId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("teacher_ids")
        nullableListOfIntAdapter.toJson(writer, value.teacherIds)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("ec_form_name")
        nullableStringAdapter.toJson(writer, value.ecFormName)
        writer.name("ec_field_name")
        nullableStringAdapter.toJson(writer, value.ecFieldName)
        writer.name("ec_course_lesson_plan")
        nullableEcCourseLessonPlanAdapter.toJson(writer, value.ecCourseLessonPlan)
        writer.name("ec_course_lesson_plan_id")
        nullableIntAdapter.toJson(writer, value.ecCourseLessonPlanId)
        writer.name("category_id")
        nullableIntAdapter.toJson(writer, value.categoryId)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value.shortName)
        writer.name("author_profile_id")
        nullableIntAdapter.toJson(writer, value.authorProfileId)
        writer.name("education_level_id")
        nullableIntAdapter.toJson(writer, value.educationLevelId)
        writer.name("ec_course_calendar_plan_list")
        nullableListOfEcCourseCalendarPlanAdapter.toJson(writer, value.ecCourseCalendarPlanList)
        writer.name("ec_course_calendar_plan_ids")
        nullableListOfIntAdapter.toJson(writer, value.ecCourseCalendarPlanIds)
        writer.name("created_by")
        nullableIntAdapter.toJson(writer, value.createdBy)
        writer.name("lessons_count")
        nullableIntAdapter.toJson(writer, value.lessonsCount)
        writer.endObject()
    }

    /**
     * The label returned when the adapter is printed or logged.
     */
    override fun toString(): String = "GeneratedJsonAdapter(EcActivityModel)"
}
