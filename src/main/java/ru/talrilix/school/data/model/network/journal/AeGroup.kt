/*
 * Describes a group record from a journal network response, decoded by Moshi from a JSON object
 * into one immutable value. Every property is nullable and has no default, so a missing key or a
 * JSON null becomes null rather than failing the parse. Callers must null-check each field before
 * use. Dates arrive as raw strings and are not parsed here, and the id lists hold plain integers
 * as sent.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AeGroup(
	@Json(name = "add_program") val add_program: Boolean?,
	@Json(name = "address") val address: String?,
	@Json(name = "ae_activity_type_id") val aeActivityTypeId: Int?,
	@Json(name = "ae_attestation_period_schedule_id") val aeAttestationPeriodScheduleId: Int?,
	@Json(name = "ae_education_duration_id") val aeEducationDurationId: Int?,
	@Json(name = "ae_education_level_id") val aeEducationLevelId: Int?,
	@Json(name = "ae_field_id") val aeFieldId: Int?,
	@Json(name = "ae_lesson_plan_ids") val aeLessonPlanIds: List<Int>?,
	@Json(name = "ae_period_schedule_id") val aePeriodScheduleId: Int?,
	@Json(name = "ae_profile_id") val aeProfileId: Int?,
	@Json(name = "ae_subject_id") val aeSubjectId: Int?,
	@Json(name = "age_from") val ageFrom: Int?,
	@Json(name = "age_to") val ageTo: Int?,
	@Json(name = "building_id") val buildingId: Int?,
	@Json(name = "code") val code: String?,
	@Json(name = "contact_name") val contactName: String?,
	@Json(name = "contact_phone_number") val contactPhoneNumber: String?,
	@Json(name = "education_date_begin") val educationDateBegin: String?,
	@Json(name = "education_date_end") val educationDateEnd: String?,
	@Json(name = "education_form") val educationForm: String?,
	@Json(name = "ezd_teacher") val ezdTeacher: String?,
	@Json(name = "has_schedule_lessons") val hasScheduleLessons: Boolean?,
	@Json(name = "hours_for_week") val hoursForWeek: Int?,
	@Json(name = "id") val id: Int?,
	@Json(name = "institution_name") val institutionName: String?,
	@Json(name = "is_final_by_attestation_periods") val isFinalByAttestationPeriods: Boolean?,
	@Json(name = "is_final_by_modules") val isFinalByModules: Boolean?,
	@Json(name = "is_final_by_periods") val isFinalByPeriods: Boolean?,
	@Json(name = "is_paid") val isPaid: Boolean?,
	@Json(name = "name") val name: String?,
	@Json(name = "owner_id") val ownerId: Int?,
	@Json(name = "room_id") val roomId: Int?,
	@Json(name = "school_id") val schoolId: Int?,
	@Json(name = "sex") val sex: String?,
	@Json(name = "student_profile_ids") val studentProfileIds: List<Int>?,
	@Json(name = "teacher_ids") val teacherIds: List<Int>?
)
