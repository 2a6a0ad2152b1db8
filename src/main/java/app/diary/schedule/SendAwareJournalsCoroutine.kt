package app.diary.schedule

import app.auth.session.toDateString
import app.auth.session.toDateTimeString
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.AwareJournalModel
import timber.log.Timber
import java.util.Date

/**
 * The parent's "I have seen the week's diary" acknowledgement: posts an aware journal for the
 * chosen child and the shown week, then reloads the schedule so the button goes away. A failed
 * post shows the system error and keeps the button.
 */
class SendAwareJournalsCoroutine(private val viewModel: DiaryViewModel) {

    suspend fun send() {
        val preferences = viewModel.userPreferences
        val week = viewModel.weekRange.first
        val body = AwareJournalModel(
            parentProfileId = preferences.getParentProfileId(),
            studentProfileId = preferences.getStudentProfileId(),
            date = Date().toDateString(),
            week = week.toDateTimeString()
        )
        val sent = try {
            viewModel.networkRepository.serverApi
                .postAwareJournal(preferences.getAuthCookie(), body)
                .execute()
                .isSuccessful
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
        if (sent) {
            viewModel.selectDate(viewModel.selectedDate ?: Date(), true)
        } else {
            val errorState = DiaryViewState(
                data = viewModel.uiState.data,
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            )
            viewModel.render(errorState)
            viewModel.uiState = errorState
        }
    }
}
