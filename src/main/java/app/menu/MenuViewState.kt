/*
 * Immutable snapshot rendered by MenuViewModel; the defaults mean idle, no error, container
 * visible.
 */
package app.menu

import ru.talrilix.school.data.model.ProfileData

data class MenuViewState(
    val isLoading: Boolean = false,
    val data: ProfileData? = null,
    val errorMessage: String? = null,
    val menuType: String? = null,
    val fragmentsNeedToBeVisible: Boolean = true
)
