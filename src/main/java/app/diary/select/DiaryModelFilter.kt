/*
 * Lets the adapter delegate handle only items that are DiaryUiModel instances.
 */
package app.diary.select

import ru.talrilix.school.data.model.ui.diary.DiaryUiModel

object DiaryModelFilter : Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean = item is DiaryUiModel
}
