package app.journal.melbevo

import java.util.Date
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel

internal class HomeWorkListFetch(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel,
    private val begin: Date,
    private val end: Date,
) {
    suspend operator fun invoke(): Any? {
        // Fetches homework for the group between begin and end; the result comes back
        // untyped, so callers must cast it.
        return viewModel.networkRepository.getAeHomeworkBetween(begin, end, group.groupId)
    }
}
