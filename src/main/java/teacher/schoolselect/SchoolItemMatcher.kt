/*
 * Claims a list position only when its item is a SchoolUiModel.
 */
package teacher.schoolselect

import ru.talrilix.school.data.model.ui.school.SchoolUiModel

object SchoolItemMatcher: (Any?, List<*>, Int) -> Boolean {
    override fun invoke(item: Any?, items: List<*>, position: Int) = item is SchoolUiModel
}
