/*
 * Accepts an item only when it is a TeacherNoHomeworkUIModel, ignoring both the list and the
 * position.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherNoHomeworkUIModel

internal object NoHomeworkPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke (item: Any, items: List<Any>, position : Int) = item is TeacherNoHomeworkUIModel
}
