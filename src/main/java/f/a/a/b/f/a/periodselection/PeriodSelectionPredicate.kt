package f.a.a.b.f.a.periodselection

import app.core.main.common.adapter.ListItem
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel

/**
 * Adapter delegate predicate: this delegate claims an item only when it is a
 * PeriodSelectionUiModel, ignoring list and position.
 */
internal object PeriodSelectionPredicate : (ListItem, List<ListItem>, Int) -> Boolean {
    override fun invoke(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        return item is PeriodSelectionUiModel
    }
}
