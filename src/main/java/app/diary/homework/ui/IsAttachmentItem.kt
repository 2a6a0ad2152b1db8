/*
 * Picks the attachment delegate only for HomeworkAttachUIModel items; null gives false, and the
 * list and position are ignored.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel

object IsAttachmentItem : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<Any?>, postion: Int): Boolean {
        return item is HomeworkAttachUIModel
    }
}
