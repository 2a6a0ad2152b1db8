/*
 * Supplies session and theme data to SessionInfo2 consumers from stored user preferences. The main
 * session comes from the stored auth cookie and user ids, and a separate library session comes
 * from its own preference keys. Theme calls read the current UI theme's primary color and post
 * theme changes to LiveDataStore. The server environment comes from ServerConfig.
 */
package app.ui.util

import android.content.Context

import app.auth.session.SessionInfo
import app.auth.session.SessionInfo2
import app.auth2.AuthStatusHolder
import app.auth3.AppThemePreferences
import app.auth3.UserPreferences
import app.stand.ServerEnvironment

import ru.talrilix.school.R

import okhttp3.internal.trimSubstring

class SessionProvider(
    private val context: Context,
    private val networkErrorHandler: AuthStatusHolder,
    private val appPreferences: AppThemePreferences,
    private val userPreferences: UserPreferences,
) : SessionInfo2 {

    /**
     * Takes the text between "auth_token =" and the next semicolon, trimmed; if either marker is
     * missing the token is empty. Example: "auth_token =abc; x=1" gives start 12 and end 15, so
     * the token is abc.
     */
    override fun getSessionInfo(): SessionInfo {
        val cookie = userPreferences.authCookie
        val authCookie = cookie?.run {
            val tokenIndex = indexOf("auth_token =")
            // 12 is the length of "auth_token ="
            val start = if (tokenIndex == -1) -1 else tokenIndex + 12
            val end = indexOf(';', start)
            if (start == -1 || end == -1) ""
            else trimSubstring(start, end)
        }.toString()

        return SessionInfo(
            userId = userPreferences.userId.toString(),
            profileId = userPreferences.profileId.toString(),
            token = authCookie,
            role = userPreferences.userType.toString()
        )
    }

    override fun getLibrarySession(): SessionInfo? {
        // Returns null unless all three library keys and the user type are present.
        return userPreferences.preferences.getString("library_profile_id", null)?.let { profileId ->
            userPreferences.preferences.getString("library_user_id", null)?.let { id ->
                userPreferences.preferences.getString("library_auth_token", null)?.let { token ->
                    userPreferences.userType?.let { userType ->
                        SessionInfo(
                            userId = id,
                            profileId = profileId,
                            token = token,
                            role = userType,
                        )
                    }
                }
            }
        }
    }

    override fun clearSession() {
        userPreferences.clearAll()
    }

    override fun getAuthToken(): String? {
        return userPreferences.authCookie
    }

    override fun getPrimaryColor(): Int {
        // Resolves themeColorPrimaryDark from the chosen theme, falling back to purple; the typed
        // array must be recycled after reading.
        val attrs = intArrayOf(R.attr.themeColorPrimaryDark)
        val typedValue =
            context.obtainStyledAttributes(appPreferences.getUiTheme(), attrs)
        val color = typedValue.getColor(0, context.getColor(R.color.purple))
        typedValue.recycle()
        return color
    }

    override fun getDefaultValue(): Int {
        return ChipResources.chipLayoutResId
    }

    /**
     * Posts synchronously with setValue, so this must run on the main thread.
     */
    override fun setThemeState(state: Int) {
        LiveDataStore.themeState.value = ConsumableValue(state)
    }

    override fun getNetworkErrorHandler(): AuthStatusHolder {
        return networkErrorHandler
    }

    override fun getServerEnvironment(): ServerEnvironment {
        return ServerConfig.environment
    }
}
