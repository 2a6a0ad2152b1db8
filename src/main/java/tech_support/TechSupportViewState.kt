/*
 * One screen state. userRoles pairs the current role with all roles, and unset fields keep their
 * defaults.
 */
package tech_support

import ru.talrilix.school.data.model.network.captcha.Captcha

data class TechSupportViewState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val captcha: Captcha? = null,
    val errorMessage: String? = null,
    val userRoles: Pair<String, List<String>>? = null
)
