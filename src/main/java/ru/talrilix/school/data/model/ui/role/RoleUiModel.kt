/*
 * Holds one user's role for an adapter list; the item id is built from the user alone.
 */
package ru.talrilix.school.data.model.ui.role

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ProfileData

private const val TAG = "ITEM_ROLE"

data class RoleUiModel(
    val userId: Int,
    val userName: String,
    val roleName: String,
    val type: String,
    val profile: ProfileData
) : Identifiable {
    override val id: String
        get() {
            // The id depends only on userId: 42 yields "ITEM_ROLE42", whatever the role.
            return "$TAG$userId"
        }
}
