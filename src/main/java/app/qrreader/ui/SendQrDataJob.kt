/*
 * Extension that registers a scanned QR code for attendance on an IO coroutine, moving the reader
 * through a loading state and then a success or error state. Each step renders the new state
 * before storing it. On success it opens the lesson info screen; otherwise the error text depends
 * on whether any HTTP response arrived.
 */
package app.qrreader.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.qr_scanner.QRBody
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import timber.log.Timber

fun QRCodeReaderViewModel.sendQRData(scope: CoroutineScope, qrData: String, lesson: LessonUiModel) = scope.launch(Dispatchers.IO) {
    val loadingState = QRCodeReaderState(isLoading = true)
    render(loadingState)
    state = loadingState
    // Pair of the HTTP code (null when the request failed) and whether the code was accepted
    val result: Pair<Int?, Boolean> = runCatching {
        val response = networkRepository.serverApi.registerQrAttendance(QRBody(qrcode = qrData, contingentGuid = networkRepository.userPreferences.preferences.getString("contingent_guid", "") ?: "")).execute()
        // Only 200 and 201 count as accepted, so a 404 yields (404, false).
        response.code() to listOf(200, 201).contains(response.code())
    }.getOrElse {
        Timber.e(it)
        null to false
    }
    Timber.tag("eposDebugTag").wtf(result.first.toString())
    if (result.second) {
        val successState = QRCodeReaderState(isLoading = false)
        render(successState)
        state = successState
        navigator.openLessonInfo(lesson, true)
    } else {
        // A non-null code means the server answered but refused, giving the system-unavailable
        // text; null means the request itself threw.
        val errorMessage = if (result.first != null) {
            contextHolder.getString(R.string.error_system_not_available)
        } else {
            contextHolder.getString(R.string.error_network)
        }
        val errorState = QRCodeReaderState(isLoading = false, errorMessage = errorMessage)
        render(errorState)
        state = errorState
    }
}
