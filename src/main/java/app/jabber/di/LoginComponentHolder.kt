/*
 * Holds an optional LoginComponent in a volatile field. destroyLogin clears it and returns true,
 * or logs a warning and returns false when nothing was held.
 */
package app.jabber.di

import app.di2.LoginComponent
import ru.talrilix.school.library.api2.util.Tags

class LoginComponentHolder(
) {

    @Volatile@JvmField
    var loginComponent: LoginComponent? = null

    fun destroyLogin(): Boolean {
        if (loginComponent == null) {
            Tags.w("Попытка уничтожить несуществующий LoginComponent", "SESSION")
            return false
        } else {
            loginComponent = null
            return true
        }
    }
}
