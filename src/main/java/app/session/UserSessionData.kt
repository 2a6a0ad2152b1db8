/*
 * Session identity for a user; only authToken can change, and it is @Volatile so writes are
 * visible across threads.
 */
package app.session

import ru.talrilix.school.library.api2.Profiles

data class UserSessionData(
        val userId: Int,
        val profileId: Int,
        @Volatile var authToken: String,
        val supportsJabber: Boolean,
        val jabberNick: String,
        val type: Profiles.UserType
)
