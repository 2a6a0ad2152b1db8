/*
 * Holds one activity record decoded from JSON, with each property bound to its snake_case key
 * through @Json. Nested ClassUnit, EcCourseLessonPlan and EcCourseCalendarPlan values are decoded
 * by their own adapters. Some links arrive both as full objects and as bare ids, for example
 * ec_course_calendar_plan_list and ec_course_calendar_plan_ids.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi's code generator produce the adapter for this class. Because
 * every parameter is nullable and has no default, a missing key or JSON null becomes null instead
 * of making parsing fail.
 */
@JsonClass(generateAdapter = true)
data class EcActivityModel(
    @Json(name = "id") val id: Int?,

    @Json(name = "class_level_ids") val classLevelIds: List<Int>?,

    @Json(name = "class_units") val classUnits: List<ClassUnit>?,

    @Json(name = "ec_field_id") val ecFieldId: Int?,

    @Json(name = "ec_form_id") val ecFormId: Int?,

    @Json(name = "name") val name: String?,

    @Json(name = "teacher_ids") val teacherIds: List<Int>?,

    @Json(name = "description") val description: String?,

    @Json(name = "ec_form_name") val ecFormName: String?,

    @Json(name = "ec_field_name") val ecFieldName: String?,

    @Json(name = "ec_course_lesson_plan") val ecCourseLessonPlan: EcCourseLessonPlan?,

    @Json(name = "ec_course_lesson_plan_id") val ecCourseLessonPlanId: Int?,

    @Json(name = "category_id") val categoryId: Int?,

    @Json(name = "short_name") val shortName: String?,

    @Json(name = "author_profile_id") val authorProfileId: Int?,

    @Json(name = "education_level_id") val educationLevelId: Int?,

    @Json(name = "ec_course_calendar_plan_list") val ecCourseCalendarPlanList: List<EcCourseCalendarPlan>?,

    @Json(name = "ec_course_calendar_plan_ids") val ecCourseCalendarPlanIds: List<Int>?,

    @Json(name = "created_by") val createdBy: Int?,

    @Json(name = "lessons_count") val lessonsCount: Int?,
)
