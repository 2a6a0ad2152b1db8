/*
 * Holds the state, navigator and resources for one screen. render lets the subclass fold a new
 * state into its own state, then publishes the result through stateLiveData on the main thread.
 */
package app.resources

import app.navigation.ScreenNavigator
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseViewModel<S> : ViewModel(), KoinComponent {

    val contextHolder: ResourceProvider by inject()
    val navigator: ScreenNavigator by inject()

    val stateLiveData = MutableLiveData<S>()

    abstract val state: S

    abstract fun prepareState(state: S)

    open fun onInit() {}

    open fun onRefresh() {}

    open fun start() {
        navigator.goBack()
    }

    fun render(newState: S) {
        // The subclass updates state from newState here. state is read right afterwards, so the
        // value posted is a snapshot taken at render time.
        prepareState(newState)
        val prepared = state
        // The main-dispatcher launch lets render be called from any thread while LiveData is only
        // set on main.
        viewModelScope.launch(Dispatchers.Main) {
            stateLiveData.value = prepared
        }
    }

    fun dispose() {
        navigator.openDefaultScreen()
    }

    fun clearNotifications() {
        // Cancels every notification this app has posted.
        NotificationManagerCompat.from(contextHolder.context).cancelAll()
    }
}
