/*
 * Finds the "current_marks" entry in a list of school settings and stores its value as the
 * presenter's selected index.
 */
package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter
import ru.talrilix.school.library.journal.grid.core.repository.model.SchoolSettingsDTO

class CurrentMarksConsumer<T>(private val presenter: JournalGridViewPresenter) : Consumer<T> {
    override fun accept(settings: T) {
        // Stays -1 when the list is null, the key or value is missing, or the value is not an
        // integer, such as "abc".
        var selected = -1
        (settings as List<SchoolSettingsDTO>?)?.find { it.key == "current_marks" }?.value?.let {
            try {
                selected = Integer.parseInt(it)
            } catch (e: NumberFormatException) {
                // not a number
            }
        }
        presenter.selectedIndex = (selected)
    }
}
