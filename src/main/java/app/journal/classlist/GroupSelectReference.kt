/*
 * Serves as ClassItemBinder's callback and sends a tapped group straight to the view model's
 * selectGroup.
 */
package app.journal.classlist

import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel

class GroupSelectReference(private val presenter: JournalClassViewModel) : ((JournalGroupUIModel) -> Unit) {

    override fun invoke(item: JournalGroupUIModel) {
        presenter.selectGroup(item)
    }
}
