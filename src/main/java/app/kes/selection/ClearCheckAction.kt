/*
 * Stateless singleton that unchecks one item; it notifies nothing, so callers must refresh views
 * themselves.
 */
package app.kes.selection

import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

object ClearCheckAction : (ControllableItemDTO) -> Unit {
    override fun invoke(it: ControllableItemDTO) {
        it.isChecked = false
    }
}
