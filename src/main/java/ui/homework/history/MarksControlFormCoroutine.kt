/*
 * Suspending call that loads the marks control form for the given groups through the network
 * repository of historyLoad's view model.
 */
package ui.homework.history

import app.data.loadMarksControlForm
import kotlinx.coroutines.CoroutineScope

class MarksControlFormCoroutine(
    private val historyLoad: HistoryLoadCoroutine,
    private val groups: List<Int>
) {
    lateinit var scope: CoroutineScope

    suspend operator fun invoke() =
        loadMarksControlForm(historyLoad.viewModel.networkRepository, groups)
}
