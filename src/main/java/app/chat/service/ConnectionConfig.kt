/*
 * Declares storage for login settings: last profile and user ids, user type, an auth state string,
 * and the auto-login flag and time. Each reader takes a caller-supplied default.
 */
package app.chat.service

import ru.talrilix.school.library.api2.Profiles

interface ConnectionConfig {
    fun setLastProfileId(userId: Int)

    fun getLastProfileId(defaultValue: Int): Int

    fun setLastLoggedProfileId(userId: Int)

    fun setAuthState(authState: String)

    fun getAuthState(defaultValue: String): String

    fun setAutoLoginTime(time: Long)

    fun getAutoLoginTime(defaultValue: Long): Long

    fun isAutoLogin(defaultValue: Boolean): Boolean

    fun setLastLoggedUserId(userId: Int)

    fun setLastLoggedUserType(userType: Profiles.UserType)

    fun setAutoLogin(value: Boolean)
}
