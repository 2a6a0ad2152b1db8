/*
 * Enumerates the login-help tabs. Each constant pairs a title string resource with the layout
 * resource for its help page, and LoginHelpDialog uses each constant's ordinal as a pager index.
 */
package f.a.a.a.m2.a.b.c.a.tabs

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import ru.talrilix.school.R

enum class ChipItem @JvmOverloads constructor(
        @param:StringRes val titleRes: Int,
        @param:LayoutRes val layout: Int) {

    /**
     * Declaration order sets the ordinals, so PUPIL is 0 and AUTHOR_RF is 3, and reordering the
     * constants changes which pager page each tab opens.
     */
    PUPIL(R.string.help_login_tab_student, R.layout.login_help_student),
    TEACHER(R.string.help_login_tab_teacher, R.layout.login_help_teacher),
    PARENT(R.string.help_login_tab_parent, R.layout.login_help_parent),
    AUTHOR_RF(R.string.help_login_tab_author_rf, R.layout.login_help_author_rf);

    companion object
}
