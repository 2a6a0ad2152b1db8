/*
 * Accepts a list item for the legend delegate only when it is a LegendUiModel; the list and
 * position are ignored.
 */
package app.journal.marks

import ru.talrilix.school.data.model.ui.journal.LegendUiModel

internal object LegendItemPredicate : (Any?, List<*>, Int) -> Boolean {
    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean {
        return item is LegendUiModel
    }
}
