/*
 * Matches list items that are homework models.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel

object HomeworkItemPredicate : AdapterPredicate {

    override operator fun invoke(
        item: Any,
        list: List<Any>,
        pos: Int
    ) = item is TeacherHomeworkUIModel

}
