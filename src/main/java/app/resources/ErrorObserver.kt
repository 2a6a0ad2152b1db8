/*
 * Reacts to session-status values once each: 401 logs the user out through the fragment, 500 shows
 * the system-unavailable error, and all other codes are ignored.
 */
package app.resources

import androidx.lifecycle.Observer
import app.ui.util.ConsumableValue
import ru.talrilix.school.R

class ErrorObserver(private val fragment: BaseFragment<*>) :
        Observer<Any?> {

    override fun onChanged(data: Any?) {
        (data as ConsumableValue<*>).consume()?.also {
            when ((it as Number).toInt()) {
                401  -> {
                    fragment.handleUnauthorized()
                }
                500 -> {
                    fragment.showError(fragment.getString(R.string.error_system_not_available_message))
                }
            }
        }
    }
}
