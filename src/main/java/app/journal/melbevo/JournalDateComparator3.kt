/*
 * Compares two JournalDateUiModel items by date; the parameters accept null, but a null item fails
 * the cast and throws.
 */
package app.journal.melbevo

import ru.talrilix.school.data.model.ui.journal.JournalDateUiModel

// Orders journal dates chronologically.
class JournalDateComparator3<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int =
        compareValues((a as JournalDateUiModel).date, (b as JournalDateUiModel).date)
}
