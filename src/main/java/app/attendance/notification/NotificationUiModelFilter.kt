/*
 * Matches any item that is a NotificationBySubjectUiModel; the list and position arguments are
 * ignored.
 */
package app.attendance.notification

import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel

object NotificationUiModelFilter : (Any?, List<*>, Int) -> Boolean {
    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean {
        return item is NotificationBySubjectUiModel
    }
}
