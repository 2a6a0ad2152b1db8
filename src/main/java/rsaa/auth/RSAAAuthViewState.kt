/*
 * Holds the sign-in screen's loading flag, profile, error text and mutable sign-in mode.
 */
package rsaa.auth

import ru.talrilix.school.data.model.ProfileData

data class RSAAAuthViewState(
    val isLoading: Boolean = false,
    val data: ProfileData? = null,
    val errorMessage: String? = null,
    var mode: String? = null,
)
