/*
 * Returns the given EposApp as an Application each time it is invoked.
 */
package app.auth

import android.app.Application

import ru.talrilix.school.EposApp

class AppProvider(private val app: EposApp) : Function0<Application> {

    override fun invoke() = app
}
