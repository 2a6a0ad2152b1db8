/*
 * Matches student rows by item type alone, ignoring the list and the position.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel

object StudentHomeworkPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean {
        return item is HomeworkStudentUIModel
    }
}
