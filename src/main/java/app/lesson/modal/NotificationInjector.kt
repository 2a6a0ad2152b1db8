/*
 * Asks the app component to inject the UpdatesPreferences field during construction, so the field
 * is set once the constructor returns.
 */
package app.lesson.modal

import android.content.Context
import app.session.init.AppComponentHolder
import app.di.context.UpdatesPreferences
import javax.inject.Inject

class NotificationInjector(val context: Context) {

    @JvmField
    @Inject
    var presenter: UpdatesPreferences? = null

    init {
        AppComponentHolder.getComponent().inject(this)
    }

}
