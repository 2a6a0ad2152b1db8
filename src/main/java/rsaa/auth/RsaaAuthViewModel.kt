/*
 * Keeps the sign-in screen state and supplies the device key for the sign-in URL. logout runs on
 * the IO dispatcher and tears down the session in a fixed order: roles, push token, notifications
 * and preferences, then dispose.
 */
package rsaa.auth

import androidx.lifecycle.viewModelScope
import app.auth.AuthHelper
import app.chat.data.SchoolRepository
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RsaaAuthViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository,
    val authHelper: AuthHelper,
) : BaseViewModel<RSAAAuthViewState>() {
    override var state = RSAAAuthViewState()

    override fun prepareState(state: RSAAAuthViewState) {
        this.state = state
    }
    /**
     * Read once at construction; without a Firebase id the URL carries an empty device_key.
     */
    val deviceKey: String = userPreferences.getFirebaseId() ?: ""

    fun logout() {
        viewModelScope.launch(Dispatchers.IO) {
            authHelper.roles.clear()
            networkRepository.unregisterPushToken()
            clearNotifications()
            userPreferences.clearAll()
            dispose()
        }
    }
}
