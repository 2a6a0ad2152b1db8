package app.journal.controlform

import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

/**
 * Matches any ControlFormUiModel item, whatever its list or position.
 */
object ControlFormSelectionPredicate : Function3<Any, List<*>, Int, Boolean> {
  override fun invoke(p1: Any, p2: List<*>, p3: Int): Boolean {
    return p1 is ControlFormUiModel
  }
}
