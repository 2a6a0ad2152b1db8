/*
 * Publishes a placeholder state, then loads attendance reasons from the network repository and
 * publishes either a state carrying them or one carrying the system-unavailable message. Each
 * state is stored with setViewState before notifyState, and every state keeps the current
 * dateList.
 */
package app.attendance

import ru.talrilix.school.R

fun loadNotificationReasons(viewModel: AttendanceViewModel) {
    val state = AttendanceViewState(
        isSuccess = true, dateList = viewModel.state.dateList
    )
    viewModel.setViewState(state)
    viewModel.notifyState(state)
    // A null reasons result selects the error branch below.
    viewModel.networkRepository.getAttendanceReasons()?.toMutableList()?.let { reasonsList ->
        val state = AttendanceViewState(
            reasonList = reasonsList,
            isSuccess = false,
            isDeleted = true,
            childNoGroups = false,
            dateList = viewModel.state.dateList
        )
        viewModel.setViewState(state)
        viewModel.notifyState(state)
    } ?: run {
        val system = viewModel.resources().getString(R.string.error_system_not_available_message)
        val state = AttendanceViewState(
            isSuccess = false,
            isDeleted = false,
            dateList = viewModel.state.dateList, message = system
        )
        viewModel.setViewState(state)
        viewModel.notifyState(state)
    }
}
