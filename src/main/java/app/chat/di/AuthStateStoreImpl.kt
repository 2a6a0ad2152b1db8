/*
 * Keeps auth and auto-login state in ConnectionConfig and uses -10 to mean no saved profile. login
 * stores the profile, turns on auto-login with an expiry and marks the state AUTHORIZED, while
 * clear resets those values. getAutoLoginData reads them back to choose USER, GUEST or NONE.
 */
package app.chat.di

import app.chat.service.ConnectionConfig
import java.util.Calendar

class AuthStateStoreImpl(
    val loginSettingsManager: ConnectionConfig
) : AuthStateStore {

    @Override
    override fun clear() {
        loginSettingsManager.setAutoLoginTime(-1L)
        loginSettingsManager.setAutoLogin(false)
        loginSettingsManager.setLastProfileId(-10)
    }

    @Override
    override fun login(profileId: Int) {
        loginSettingsManager.setLastProfileId(profileId)
        loginSettingsManager.setAutoLogin(true)

        val currentCalendar = Calendar.getInstance()
        // Calendar field 2 is MONTH, so auto-login expires two months after login.
        currentCalendar.add(2, 2)
        loginSettingsManager.setAutoLoginTime(currentCalendar.timeInMillis)

        setAuthState(AuthState.AUTHORIZED)
    }

    @Override
    override fun getAuthState(): AuthState {
        // The stored string must be an AuthState name, as written by setAuthState, or valueOf
        // throws.
        return AuthState.valueOf(loginSettingsManager.getAuthState(AuthState.NOT_AUTHORIZED.name))
    }

    @Override
    override fun getAutoLoginData(): AutoLoginData {
        // Автовход включён, срок не истёк и профиль сохранён
        if (loginSettingsManager.isAutoLogin(true)
            && (loginSettingsManager.getAutoLoginTime(-1L) - System.currentTimeMillis()) > 0L
            && loginSettingsManager.getLastProfileId(-10) != -10
        ) {
            // Возвращаем USER с id профиля
            return AutoLoginData(loginSettingsManager.getLastProfileId(0), AutoLoginType.USER)
        }

        // Reached when auto-login is off, expired or has no saved profile. With no saved profile
        // the result is GUEST, otherwise NONE, and both carry -10.
        return if (loginSettingsManager.getLastProfileId(-10) == -10) {
            AutoLoginData(-10, AutoLoginType.GUEST)
        } else {
            AutoLoginData(-10, AutoLoginType.NONE)
        }
    }

    @Override
    override fun setAuthState(authState: AuthState) {
        loginSettingsManager.setAuthState(authState.name)
    }
}
