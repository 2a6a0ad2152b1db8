package app.main.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.navigation.ScreenNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Date

/**
 * State of the diary's main activity: whether the Firebase ids are in place, the platform
 * message to show, the unread count of the bell and the session check after a long pause.
 */
class MainViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : ViewModel(), KoinComponent {

    private val navigator: ScreenNavigator by inject()

    private val firebaseReadyData = MutableLiveData<Boolean>()

    /**
     * True once both the Firebase installation id and the messaging token are stored.
     */
    val firebaseReady: LiveData<Boolean> = firebaseReadyData

    private val mpInfoData = MutableLiveData<String?>()

    /**
     * A message of the platform (from the session check) that the activity shows in a dialog.
     */
    val mpInfo: LiveData<String?> = mpInfoData

    /**
     * True while the current screen is one that hides the bottom navigation.
     */
    var isHiddenNavScreen: Boolean = false

    /**
     * When the activity last started, and when it last stopped.
     */
    var readDate: Date? = null
    var validateDate: Date? = null

    /**
     * The unread-count job, running while the activity is started.
     */
    var job: Job? = null

    private val idsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "firebase_id" || key == "firebase_messaging_id") {
            postFirebaseReady()
        }
        // A sign-in (or another profile) while the activity is started counts the bell's unread at once, not a minute later.
        if (key == "auth_cookie" && job?.isActive == true) {
            job?.cancel()
            job = viewModelScope.launch(Dispatchers.IO) { SkipUnreadCoroutine() }
        }
    }

    init {
        userPreferences.preferences.registerOnSharedPreferenceChangeListener(idsListener)
    }

    private fun postFirebaseReady() {
        firebaseReadyData.postValue(
            !userPreferences.getFirebaseId().isNullOrEmpty() && !userPreferences.getFirebaseMessagingId().isNullOrEmpty()
        )
    }

    /**
     * Signs in again with the stored token after the app was in the background for a long time.
     * A token the server no longer accepts signs the user out and returns to the menu; another
     * failure is shown as a message.
     */
    suspend fun CheckSessionCoroutine() {
        val token = userPreferences.getToken()
        if (token.isNullOrEmpty()) return
        val cookies = networkRepository.refreshCookies(token, true)
        if (cookies == null) {
            if (networkRepository.lastStatusCode == 401) {
                userPreferences.clearAll()
                navigator.openDefaultScreen()
            } else {
                mpInfoData.postValue("HTTP ${networkRepository.lastStatusCode}")
            }
        }
    }

    /**
     * Keeps the unread count of the bell current while the activity is started: the unread
     * messages of all chats, counted once a minute.
     */
    suspend fun SkipUnreadCoroutine() {
        while (coroutineContext.isActive) {
            if (userPreferences.isLoggedIn()) {
                networkRepository.getAllChats()?.let { chats ->
                    userPreferences.saveInt("unread_notifications_count", chats.sumOf { it.unreadCount ?: 0 })
                }
            }
            delay(UNREAD_PERIOD_MILLIS)
        }
    }

    override fun onCleared() {
        userPreferences.preferences.unregisterOnSharedPreferenceChangeListener(idsListener)
        super.onCleared()
    }

    companion object {
        private const val UNREAD_PERIOD_MILLIS = 60_000L
    }
}
