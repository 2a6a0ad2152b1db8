/*
 * Selects mark comment rows: true for any MarkCommentUiModel, whatever the list or position.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.MarkCommentUiModel

object MarkCommentPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean =
        item is MarkCommentUiModel
}
