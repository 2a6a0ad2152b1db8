/*
 * Claims every LessonUiModel for the teacher delegate, whatever the list or position.
 */
package app.diary.schedule

import ru.talrilix.school.data.model.ui.diary.LessonUiModel

object LessonTypePredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean {
        return item is LessonUiModel
    }
}
