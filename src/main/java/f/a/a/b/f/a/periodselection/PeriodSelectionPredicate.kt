/*
 * Decides which list entries the period delegate handles: any PeriodSelectionUiModel, whatever the
 * list or position.
 */
package f.a.a.b.f.a.periodselection

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel

internal object PeriodSelectionPredicate : (Identifiable, List<Identifiable>, Int) -> Boolean {
    override fun invoke(item: Identifiable, items: List<Identifiable>, position: Int): Boolean {
        return item is PeriodSelectionUiModel
    }
}
