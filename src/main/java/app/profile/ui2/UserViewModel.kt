/*
 * Drives the profile screen: logs the user out and fetches a code word from the server. Each step
 * is published through render and also kept in state. requestCodeWord runs getCodeWord on the IO
 * dispatcher because the request uses a blocking execute(). getCodeWord renders a loading state
 * first, then a completed state with the word, its minutes left and a formatted end time.
 */
package app.profile.ui2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import app.auth.AuthHelper
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.auth3.UserPreferences
import app.auth.session.formatTime
import java.util.Calendar
import java.util.Date

class  UserViewModel(
    val userPreferences: UserPreferences,
    private val networkRepository: SchoolRepository,
    private val authHelper: AuthHelper
) : BaseViewModel<UserViewState>() {

    public override var state: UserViewState = UserViewState()

    override fun prepareState(state: UserViewState) {
        this.state = state
    }

    fun exitAction() {
        authHelper.roles.clear()
        networkRepository.unregisterPushToken()
        clearNotifications()
        userPreferences.clearAll()
        dispose()
    }

    /** Asks for the code word off the main thread (getCodeWord waits for the server). */
    fun requestCodeWord() = viewModelScope.launch(Dispatchers.IO) { getCodeWord() }

    fun getCodeWord() {
        val loadingState = UserViewState(isLoading = true)
        render(loadingState)
        state = loadingState

        // Any exception is logged and becomes a null response, which the code below handles the
        // same as an empty reply, giving a null code word.
        val response = try {
            networkRepository.serverApi.requestMarusiaCodeWord(networkRepository.userPreferences.getAuthCookie()).execute().body()
        } catch (e: Throwable) {
            Timber.e(e)
            null
        }

        val calendar = Calendar.getInstance()
        // createdAt is read as epoch milliseconds; without it the device's current time is used.
        val currentTime = if (response != null && response.createdAt != null) Date(response.createdAt!!.toLong()) else Date()
        val codeWord = response?.word
        // A remaining time of zero is shown as one minute
        val wordRemainMin = response?.remainMin?.toInt()?.let { if (it == 0) 1 else it } ?: 10
        calendar.time = currentTime
        // The end time is the creation time plus ten minutes whatever wordRemainMin is, so a word
        // created at 12:05 gives 12:15.
        calendar.add(Calendar.MINUTE, 10)
        val wordEndedAt = calendar.time.formatTime()

        // isRequestCompleted is true even when the request failed.
        val newState = UserViewState(
            isLoading = false,
            activeTheme = state.activeTheme,
            isRequestCompleted = true,
            codeWord = codeWord,
            wordEndedAt = wordEndedAt,
            wordRemainMin = wordRemainMin
        )

        render(newState)
        state = newState
    }
}
