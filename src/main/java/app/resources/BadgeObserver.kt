/*
 * Passes each emitted value, read as a number, to the fragment's updateBadge.
 */
package app.resources

import androidx.lifecycle.Observer

class BadgeObserver<T>(private val fragment: BaseFragment<*>) :
        Observer<T> {

    override fun onChanged(data: T) {
        fragment.updateBadge((data as Number).toInt())
    }
}
