/*
 * Lazy initializer that gets UserPreferences from the Koin container reached through the given
 * component, with no qualifier or parameters; each invoke does a new lookup.
 */
package app.diary.schedule

import android.content.ComponentCallbacks
import app.auth3.UserPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SettingsInjector(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
) : () -> UserPreferences {
    override fun invoke(): UserPreferences {
        return callbacks.getKoin().get(UserPreferences::class, null, null)
    }

}
