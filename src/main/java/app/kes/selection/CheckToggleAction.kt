/*
 * Toggles an item's checked flag, then runs the adapter's onChanged callback; usable as any item
 * handler.
 */
package app.kes.selection

import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

class CheckToggleAction(private val adapter: KesSubFilterAdapter)
    : (ControllableItemDTO) -> Unit {
    override fun invoke(phone: ControllableItemDTO) {
        phone.isChecked = !phone.isChecked
        adapter.onChanged()
    }
}
