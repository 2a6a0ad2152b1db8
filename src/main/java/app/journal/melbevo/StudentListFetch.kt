/*
 * Loads a group's students by their ids from the repository, returning the result untyped; null
 * studentIds throws.
 */
package app.journal.melbevo

import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel

internal class StudentListFetch(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel,
) {
    suspend operator fun invoke(): Any? {
        return viewModel.networkRepository.getStudents(group.studentIds!!)
    }
}
