/*
 * Matches only HomeworkAddUIModel items; null and other types give false, and the list and
 * position are ignored.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel

object IsHomeworkAddItem : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<Any?>, postion: Int): Boolean {
        return item is HomeworkAddUIModel
    }
}
