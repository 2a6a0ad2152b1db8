/*
 * Holds one teacher's profile as decoded from a network JSON payload, with each property bound to
 * its snake_case key through the @Json annotation. Several ids arrive beside the matching objects,
 * such as building_ids with buildings and room_ids with rooms, and nothing here checks that the
 * two agree.
 */
package ru.talrilix.school.data.model.network.lesson

import ru.talrilix.school.data.model.ClassUnit
import ru.talrilix.school.data.model.network.Comment
import ru.talrilix.school.data.model.network.Subject
import ru.talrilix.school.data.model.network.WeekDay

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class at compile time. A non-null property whose key is
 * missing or null makes decoding fail with a JsonDataException, while a nullable one becomes null.
 * Timestamps stay raw strings. Because user is typed as Any?, it decodes into Moshi's generic
 * values (maps, lists, strings, doubles or booleans), so callers must cast it themselves.
 */
@JsonClass(generateAdapter = true)
data class TeacherProfile(
    @Json(name = "assigned_ae_group_ids") val assignedAeGroupIds: List<Int>,
    @Json(name = "assigned_ec_group_ids") val assignedEcGroupIds: List<Int>,
    @Json(name = "assigned_group_ids") val assignedGroupIds: List<Int>,
    @Json(name = "building_ids") val buildingIds: List<Int>,
    @Json(name = "updated_at") val updatedAt: String?,
    @Json(name = "buildings") val buildings: List<Building>,
    @Json(name = "class_unit_ids") val classUnitIds: List<Int>,
    @Json(name = "class_units") val classUnits: List<ClassUnit>,
    @Json(name = "comment") val comment: List<Comment>?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "deleted") val deleted: Boolean,
    @Json(name = "education_level_ids") val educationLevelIds: List<Int>,
    @Json(name = "for_consideration") val forConsideration: Boolean,
    @Json(name = "guid") val guid: String?,
    @Json(name = "group_ids") val groupIds: List<Int>,
    @Json(name = "gusoev_login") val gusoevLogin: String?,
    @Json(name = "id") val id: Int,
    @Json(name = "is_gap_allowed") val isGapAllowed: Boolean,
    @Json(name = "is_newcomer") val isNewcomer: Boolean?,
    @Json(name = "managed_class_unit_ids") val managedClassUnitIds: List<Int>,
    @Json(name = "managed_class_units") val managedClassUnits: List<ClassUnit>?,
    @Json(name = "mobility") val mobility: String,
    @Json(name = "name") val name: String,
    @Json(name = "replacement_groups_ids") val replacementGroupsIds: List<Int>,
    @Json(name = "roles") val roles: List<String>,
    @Json(name = "room_ids") val roomIds: List<Int>,
    @Json(name = "rooms") val rooms: List<Room>,
    @Json(name = "school_id") val schoolId: Int,
    @Json(name = "subject_ids") val subjectIds: List<Int>,
    @Json(name = "subjects") val subjects: List<Subject>,
    @Json(name = "teacher_week_days") val teacherWeekDays: List<WeekDay>,
    @Json(name = "type") val type: String,
    @Json(name = "user") val user: Any?,
    @Json(name = "user_id") val userId: Int?,
    @Json(name = "week_day_ids") val weekDayIds: List<Int>,
    @Json(name = "workload") val workload: Int,
)
