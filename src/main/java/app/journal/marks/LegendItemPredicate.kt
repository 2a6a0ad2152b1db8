package app.journal.marks

import ru.talrilix.school.data.model.ui.journal.LegendUiModel

internal object LegendItemPredicate : (Any?, List<*>, Int) -> Boolean {
    override fun invoke(p1: Any?, p2: List<*>, p3: Int): Boolean {
        // Claims any LegendUiModel regardless of list or position.
        return p1 is LegendUiModel
    }
}
