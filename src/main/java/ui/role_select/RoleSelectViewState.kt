package ui.role_select

import ru.talrilix.school.data.model.ui.role.RoleUiModel

/**
 * One screen state: loading flag, error text and the roles to list.
 */
data class RoleSelectViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val data: List<RoleUiModel>? = null
)
