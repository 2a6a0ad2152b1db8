/*
 * Suspending call that loads the rooms for the given room ids through the network repository of
 * historyLoad's view model.
 */
package ui.homework.history

import app.data.loadRooms
import kotlinx.coroutines.CoroutineScope

class RoomCallCoroutine(
    private val historyLoad: HistoryLoadCoroutine,
    private val roomIds: Set<Int>
) {
    lateinit var scope: CoroutineScope

    suspend operator fun invoke() =
        loadRooms(historyLoad.viewModel.networkRepository, roomIds)
}
