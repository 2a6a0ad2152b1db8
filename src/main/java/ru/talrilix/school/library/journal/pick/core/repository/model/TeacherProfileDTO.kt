package ru.talrilix.school.library.journal.pick.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class TeacherProfileDTO(
    @b("id")
    val id: Long = -1,
    @b("name")
    val name: String? = null,
    @b("assigned_group_ids")
    val assignedGroupIds: List<Long>? = null,
    @b("virtual")
    val virtual: Boolean? = null,
    @b("gusoev_login")
    val gusoevLogin: String? = null,
    @b("roles")
    val roles: List<String>? = null,
    @b("type")
    val type: String? = null,
    @b("updated_at")
    val updatedAt: String? = null,
    @b("school_id")
    val schoolId: Long? = null,
    @b("group_ids")
    val groupIds: List<Long>? = null,
    @b("building_ids")
    val buildingIds: List<Long>? = null,
    @b("room_ids")
    val roomIds: List<Long>? = null,
    @b("class_unit_ids")
    val classUnitIds: List<Long>? = null,
    @b("is_gap_allowed")
    val isGapAllowed: Boolean? = null,
    @b("for_consideration")
    val forConsideration: Boolean? = null,
    @b("deleted")
    val deleted: Boolean? = null,
    @b("user_id")
    val userId: Long? = null,
    @b("subject_ids")
    val subjectIds: List<Long>? = null,
    @b("week_day_ids")
    val weekDayIds: List<Long>? = null,
    @b("gap_allowed")
    val gapAllowed: Boolean? = null,
    @b("is_newcomer")
    val isNewcomer: Boolean? = null,
    @b("replacement_groups_ids")
    val replacementGroupsIds: List<Long>? = null,
) {
    /**
     * Returns an empty string when the list is null or holds nothing. Ids are joined with commas
     * and no spaces, so [1,2] gives "1,2". filterNotNull drops any null that JSON parsing may have
     * put into the list.
     */
    private fun getGroupsStr(groupIds: List<Long>?) =
        groupIds?.filterNotNull()?.joinToString(",", transform = LongToStringMapper).orEmpty()

    val assignedGroups: String
        get() = getGroupsStr(assignedGroupIds)

    /**
     * Group ids from both lists, duplicates removed while first-seen order is kept. Example:
     * assigned [3,5] plus replacement [5,7] gives "3,5,7". A null list counts as empty.
     */
    val assignedWithReplacementGroups: String
        get() = getGroupsStr(assignedGroupIds.orEmpty()
            .plus(replacementGroupsIds.orEmpty())
            .toSet()
            .toList()
        )
}
