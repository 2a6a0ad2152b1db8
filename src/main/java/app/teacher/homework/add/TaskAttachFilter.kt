/*
 * Accepts an item only when it is a TeacherHomeworkTaskAttachUIModel; the list and position are
 * ignored.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel

internal object TaskAttachFilter : Function3<Any, List<Any>, Int, Boolean> {
  override fun invoke(item: Any, items: List<Any>, position: Int): Boolean {
    return item is TeacherHomeworkTaskAttachUIModel
  }
}
