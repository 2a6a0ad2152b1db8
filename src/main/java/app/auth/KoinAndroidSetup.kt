/*
 * Configures a KoinApplication when invoked: it binds the EposApp's application context as the
 * Android context, then loads appModules.
 */
package app.auth

import app.auth.di.appModules

import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

import ru.talrilix.school.EposApp

class KoinAndroidSetup(private val app: EposApp) : (KoinApplication) -> Unit {

    override fun invoke(application: KoinApplication) {
        application.androidContext(app.applicationContext)
        application.modules(appModules)
    }
}
