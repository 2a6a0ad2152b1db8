/*
 * Implements ConnectionConfig on the preferences object from BasePreferences, keeping each setting
 * under a fixed string key. Each setter opens its own edit block, so every call writes on its own.
 * Getters return the caller's default when their key has never been written.
 */
package app.chat.service

import android.content.Context
import androidx.core.content.edit
import app.auth.session.getStringOrDefault
import app.di.context.BasePreferences
import app.stand.StandUrlProvider
import ru.talrilix.school.library.api2.Profiles

class JabberChannel(context: Context, standStorage: StandUrlProvider) : BasePreferences(context, null), ConnectionConfig {

    override fun setLastProfileId(userId: Int) {
        preferences.edit {
            // This is the same key getLastProfileId reads; changing one side alone breaks the
            // round trip.
            putInt("LAST_PROFILE_ID_KEY", userId)
        }
    }

    override fun getLastProfileId(defaultValue: Int): Int {
        return preferences.getInt("LAST_PROFILE_ID_KEY", defaultValue)
    }

    override fun setLastLoggedProfileId(userId: Int) {
        preferences.edit {
            // Uses a different key from LAST_PROFILE_ID_KEY, so getLastProfileId does not return
            // this value.
            putInt("LAST_LOGGED_PROFILE_ID_KEY", userId)
        }
    }

    override fun setAuthState(authState: String) {
        preferences.edit {
            putString("authState", authState)
        }
    }

    override fun getAuthState(defaultValue: String): String {
        return preferences.getStringOrDefault("authState", defaultValue)
    }

    override fun setAutoLoginTime(time: Long) {
        preferences.edit {
            putLong("SETTINGS_AUTO_LOGIN_TIME", time)
        }
    }

    override fun getAutoLoginTime(defaultValue: Long): Long {
        return preferences.getLong("SETTINGS_AUTO_LOGIN_TIME", defaultValue)
    }

    override fun isAutoLogin(defaultValue: Boolean): Boolean {
        return preferences.getBoolean("SETTINGS_AUTO_LOGIN", defaultValue)
    }

    override fun setLastLoggedUserId(userId: Int) {
        preferences.edit {
            putInt("LAST_LOGGED_USER_ID_KEY", userId)
        }
    }

    override fun setLastLoggedUserType(userType: Profiles.UserType) {
        preferences.edit {
            // Stores the enum constant's name, so renaming a UserType constant changes the stored
            // text.
            putString("LAST_LOGGED_USER_TYPE_KEY", userType.name)
        }
    }

    override fun setAutoLogin(value: Boolean) {
        preferences.edit {
            // This is the key isAutoLogin reads, so values written here are what it returns.
            putBoolean("SETTINGS_AUTO_LOGIN", value)
        }
    }
}
