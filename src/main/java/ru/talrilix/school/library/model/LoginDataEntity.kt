/*
 * Holds a stored login record whose userData string carries an optional SessionDTO as JSON,
 * converted both ways through one shared Gson. A null session is written as an empty string and
 * read back as null, so isSudirSession is true only when userData parses to a session.
 */
package ru.talrilix.school.library.model

import com.google.gson.Gson
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO

/**
 * Entity объект для хранения данных для входа в локальной БД.
 */
data class LoginDataEntity(

    val profileId: Int = 0,

    val login: String,

    val passwordHash: String,

    val passwordHashNoSalt: String,

    val userData: String
) {

    /**
     * Parses userData again on every read; nothing is cached.
     */
    val isSudirSession: Boolean
        get() = session() != null

    fun session(): SessionDTO? = userData.sessionFromUserData()

    companion object {

        const val TABLE_NAME = "login_data"

        const val PROFILE_ID = "profile_id"
        const val LOGIN = "login"
        const val PASS_HASH = "password_hash"
        const val PASS_HASH_NO_SALT = "password_hash_no_salt"
        const val USER_DATA = "user_data"

        fun sessionToUserData(session: SessionDTO?): String {
            // An empty string marks no session, matching sessionFromUserData below.
            return if (session == null) ""
            else gson.toJson(session)
        }

        /**
         * @return сессия, прочитанная из JSON-строки, или null для пустой строки.
         */
        fun String?.sessionFromUserData(): SessionDTO? {
            return if (this.isNullOrEmpty()) null
            else gson.fromJson(this, SessionDTO::class.java)
        }

        // Shared by both conversions above.
        private val gson: Gson = Gson()
    }
}
