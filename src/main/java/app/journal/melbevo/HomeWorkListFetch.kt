package app.journal.melbevo

import java.util.Date

internal class HomeWorkListFetch(
    private val ecDataTask: GetEcDataTask,
    private val begin: Date,
    private val end: Date,
) {
    suspend operator fun invoke(): Any? {
        val task = this.ecDataTask
        // Fetches homework for the task's group between begin and end; the result comes back
        // untyped, so callers must cast it.
        return task.viewModel.networkRepository.getAeHomeworkBetween(begin, end, task.group.groupId)
    }
}
