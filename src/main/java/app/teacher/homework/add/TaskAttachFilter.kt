package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel

/**
 * Matches on item type only; the list and position arguments are ignored.
 */
internal object TaskAttachFilter : Function3<Any, List<Any>, Int, Boolean> {
  override fun invoke(p1: Any, p2: List<Any>, p3: Int): Boolean {
    return p1 is TeacherHomeworkTaskAttachUIModel
  }
}
