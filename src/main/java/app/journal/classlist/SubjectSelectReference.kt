/*
 * Passes a subject whose isShow was just flipped to JournalClassFragment.selectSubject, which
 * expands or collapses its groups.
 */
package app.journal.classlist

import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel

class SubjectSelectReference(private val fragment: JournalClassFragment) : ((JournalSubjectUIModel) -> Unit) {

    override fun invoke(item: JournalSubjectUIModel) {
        fragment.selectSubject(item)
    }
}
