/*
 * Accepts any item that is a ControlFormUiModel and never looks at the list or position arguments.
 */
package app.journal.controlform

import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

object ControlFormSelectionPredicate : Function3<Any, List<*>, Int, Boolean> {
  override fun invoke(item: Any, items: List<*>, position: Int): Boolean {
    return item is ControlFormUiModel
  }
}
