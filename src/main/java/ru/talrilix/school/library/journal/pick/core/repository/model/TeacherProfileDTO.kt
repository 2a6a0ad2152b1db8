/*
 * Gson maps a teacher profile from JSON onto this class through the SerializedName keys. Kotlin
 * defaults apply to omitted fields: -1 for id, null for the rest. Two derived properties turn
 * group id lists into comma-separated strings through one shared helper.
 */
package ru.talrilix.school.library.journal.pick.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class, and Gson's reflection-based
 * mapping depends on its members.
 */
@Keep
data class TeacherProfileDTO(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("assigned_group_ids")
    val assignedGroupIds: List<Long>? = null,
    @SerializedName("virtual")
    val virtual: Boolean? = null,
    @SerializedName("gusoev_login")
    val gusoevLogin: String? = null,
    @SerializedName("roles")
    val roles: List<String>? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("school_id")
    val schoolId: Long? = null,
    @SerializedName("group_ids")
    val groupIds: List<Long>? = null,
    @SerializedName("building_ids")
    val buildingIds: List<Long>? = null,
    @SerializedName("room_ids")
    val roomIds: List<Long>? = null,
    @SerializedName("class_unit_ids")
    val classUnitIds: List<Long>? = null,
    @SerializedName("is_gap_allowed")
    val isGapAllowed: Boolean? = null,
    @SerializedName("for_consideration")
    val forConsideration: Boolean? = null,
    @SerializedName("deleted")
    val deleted: Boolean? = null,
    @SerializedName("user_id")
    val userId: Long? = null,
    @SerializedName("subject_ids")
    val subjectIds: List<Long>? = null,
    @SerializedName("week_day_ids")
    val weekDayIds: List<Long>? = null,
    @SerializedName("gap_allowed")
    val gapAllowed: Boolean? = null,
    @SerializedName("is_newcomer")
    val isNewcomer: Boolean? = null,
    @SerializedName("replacement_groups_ids")
    val replacementGroupsIds: List<Long>? = null,
) {
    // A null list gives an empty string. filterNotNull drops nulls that Gson can put into the list
    // despite its non-null element type. For example, [3, 7] gives "3,7".
    private fun getGroupsStr(groupIds: List<Long>?) =
        groupIds?.filterNotNull()?.joinToString(",", transform = LongToStringMapper).orEmpty()

    val assignedGroups: String
        get() = getGroupsStr(assignedGroupIds)

    // Assigned ids come first, then replacement ids. toSet removes duplicates and keeps
    // first-occurrence order. For example, [1, 2] plus [2, 5] gives "1,2,5".
    val assignedWithReplacementGroups: String
        get() = getGroupsStr(assignedGroupIds.orEmpty()
            .plus(replacementGroupsIds.orEmpty())
            .toSet()
            .toList()
        )
}
