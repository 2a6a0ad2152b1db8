/*
 * Holds the profile screen state: loading flag, theme, and the last code-word result.
 */
package app.profile.ui2

import app.lesson.types.SubjectColor

data class UserViewState(
    val isLoading: Boolean = false,
    var activeTheme: SubjectColor = SubjectColor.PURPLE,
    var isRequestCompleted: Boolean = false,
    var codeWord: String? = null,
    var wordEndedAt: String? = null,
    var wordRemainMin: Int? = null
)
