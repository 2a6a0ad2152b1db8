/*
 * Matches list items that are homework bottom models.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel

object BottomItemPredicate : AdapterPredicate {

    override operator fun invoke(
        item: Any,
        list: List<Any>,
        pos: Int
    ) = item is TeacherHomeworkBottomUIModel

}
