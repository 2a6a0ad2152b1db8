/*
 * Turns AuthHelper's roles into RoleSelectViewState renders. loadRoles shows the roles, selectRole
 * runs the choice on the IO dispatcher with a loading state around it, and exitAction signs out.
 */
package ui.role_select

import androidx.lifecycle.viewModelScope
import app.auth.AuthHelper
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.role.RoleUiModel

/**
 * The roles of a user who signed in with several (teacher, parent, student), as AuthHelper found
 * them; choosing one continues the sign-in in that role.
 */
class RoleSelectViewModel(
    val userPreferences: UserPreferences,
    private val networkRepository: SchoolRepository,
    private val authHelper: AuthHelper
) : BaseViewModel<RoleSelectViewState>() {

    override var state = RoleSelectViewState()

    override fun prepareState(state: RoleSelectViewState) {
        this.state = state
    }

    fun loadRoles() {
        // toList takes a copy, so the clear in exitAction does not empty a list already rendered.
        render(RoleSelectViewState(data = authHelper.roles.toList()))
    }

    fun selectRole(role: RoleUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Every state here carries state.data forward, so the rows stay while loading, after
            // success and on error.
            render(RoleSelectViewState(isLoading = true, data = state.data))
            try {
                authHelper.selectRole(role.profile, role.type)
                render(RoleSelectViewState(data = state.data))
            } catch (t: Throwable) {
                // Any Throwable becomes an error state; a null message falls back to the generic
                // unknown-error string.
                render(RoleSelectViewState(data = state.data, errorMessage = t.localizedMessage ?: contextHolder.getString(R.string.unknown_error)))
            }
        }
    }

    fun exitAction() {
        viewModelScope.launch(Dispatchers.IO) {
            authHelper.roles.clear()
            networkRepository.unregisterPushToken()
            clearNotifications()
            userPreferences.clearAll()
            dispose()
        }
    }
}
