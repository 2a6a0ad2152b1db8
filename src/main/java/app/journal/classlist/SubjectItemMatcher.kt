/*
 * Lets the subject delegate claim only JournalSubjectUIModel items; it does not consult the list
 * or the position.
 */
package app.journal.classlist

import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel

object SubjectItemMatcher : ((Any, List<*>, Int) -> Boolean) {

    override fun invoke(item: Any, items: List<*>, position: Int): Boolean {
        return item is JournalSubjectUIModel
    }
}
