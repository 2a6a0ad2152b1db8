package app.client.core.main.environment

import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionCookiesDTO

/**
 * The accounts the current server environment provides for signing in without a form: the demo
 * (guest) account every environment has, and an EPOS account preset for the environment, if any.
 */
object EnvironmentConfig {

    val provider = Provider()

    class Provider {
        private var environment = Environment()

        fun current(): Environment = environment
    }

    class Environment(private val presetEposAccount: EposSessionCookiesDTO? = null) {
        fun guestAccount(): Account = Account(GUEST_LOGIN, "", "")

        fun eposAccount(): EposSessionCookiesDTO? = presetEposAccount
    }

    class Account(val login: String, val passwordHash: String, val passwordHashNoSalt: String)

    const val GUEST_LOGIN = "mresh_demo_user_develop"
}
