/*
 * Holds a mutable resource id that defaults to a menu resource.
 */
package app.ui.util

import ru.talrilix.school.R

object ChipResources {
    @JvmField
    var chipLayoutResId: Int = R.menu.bottom_navigation_teacher
}
