package app.auth.session

import androidx.lifecycle.MutableLiveData
import app.ui.util.ConsumableValue

/**
 * App-wide session events the library's screens observe: a value posted to forceLogout makes the
 * screen that consumes it log the session out (SessionObserver).
 */
class SessionEvents {
    val forceLogout = MutableLiveData<ConsumableValue<Int>>()
}
