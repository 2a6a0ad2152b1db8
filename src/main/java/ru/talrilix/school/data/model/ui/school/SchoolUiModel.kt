/*
 * Holds a school's short and full names for an adapter list, keyed by teacher profile.
 */
package ru.talrilix.school.data.model.ui.school

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ProfileType

private const val TAG = "ITEM_SCHOOL"

data class SchoolUiModel(
    val shortSchoolName: String,
    val fullSchoolName: String,
    val teacherProfile: ProfileType
) : Identifiable {
    override val id: String
        get() {
            // The id comes from the profile id alone, not from either school name.
            return "$TAG${teacherProfile.id}"
        }

}
