package app.client.core.main.environment

import app.session.init.AppComponentHolder
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionCookiesDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO

/**
 * The accounts the current server environment provides for signing in without a form: the demo
 * (guest) account every environment has, and an EPOS account preset for the environment, if any.
 */
object EnvironmentConfig {

    val provider = Provider()

    class Provider {
        /**
         * The preset account is the library session the diary got for its user (AuthorizeLibraryJob
         * stores it, the diary's SessionProvider reads it), so the library opened from the diary
         * signs in as the diary's user.
         */
        fun current(): Environment =
            Environment(AppComponentHolder.eposConnector.getLibrarySession()?.let { EposSessionDTO(it).cookies })
    }

    class Environment(private val presetEposAccount: EposSessionCookiesDTO? = null) {
        fun guestAccount(): Account = Account(GUEST_LOGIN, "", "")

        fun eposAccount(): EposSessionCookiesDTO? = presetEposAccount
    }

    class Account(val login: String, val passwordHash: String, val passwordHashNoSalt: String)

    const val GUEST_LOGIN = "mresh_demo_user_develop"
}
