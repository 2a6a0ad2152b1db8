/*
 * Lets this delegate claim an item only if it is a SubjectMarkUiModel; the list and position are
 * ignored.
 */
package app.marks.all

import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel

object SubjectMarkFilter : (Any?, List<*>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<*>, position: Int) =
        item is SubjectMarkUiModel
}
