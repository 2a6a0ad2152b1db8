/*
 * Fetches profile data for the stored user id and renders either the user's roles or an error. A
 * loading state is rendered first. On success, the first entry of the first profile supplies the
 * current role and the role list. On failure, the repository's message or a generic string is
 * shown.
 */
package tech_support

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ProfileData

internal class LoadProfileDataCoroutine(
    private val scope: CoroutineScope,
    private val viewModel: TechSupportViewModel
) {
    suspend fun load() {
        viewModel.render(TechSupportViewState(isLoading = true))
        val result = viewModel.repo.sendBatchResult(listOf(viewModel.userPreferences.getUserId()))
        if (result.first) {
            val profile = (result.third as List<ProfileData>?)?.firstOrNull()
            val type = profile?.profiles?.firstOrNull()
            // Without any roles the profile type (or "not_auth") serves as the only role
            val roles =
                type?.roles?.takeIf { it.isNotEmpty() }
                    ?: listOf(type?.type ?: "not_auth")
            // With type "student" and roles [a, b], the current role is "student"; with no type,
            // roles is [not_auth] and that becomes the current role.
            val currentRole = type?.type ?: roles.first()
            viewModel.render(TechSupportViewState(userRoles = Pair(currentRole, roles)))
        } else {
            val error = result.second
                ?: viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            viewModel.render(TechSupportViewState(isLoading = false, errorMessage = error))
        }
    }
}
