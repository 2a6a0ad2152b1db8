/*
 * Carries one-off text messages to observers: postMessage hands each string to postEvent on a
 * private MutableLiveData, while callers get only the read-only LiveData view, so only this class
 * can emit.
 */
package app.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.util.ConsumableValue
import app.auth.session.postEvent

internal class MessageStore {

    private val messages = MutableLiveData<ConsumableValue<String>>()
    val messageLiveData: LiveData<ConsumableValue<String>> = messages


    fun postMessage(message: String) {
        messages.postEvent(message)
    }
}
