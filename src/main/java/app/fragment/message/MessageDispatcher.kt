/*
 * Sends a message to the handler in messageHandler and falls back to the toast handler when none
 * is set or the weak reference has been cleared.
 */
package app.fragment.message

import android.view.View
import java.lang.ref.WeakReference

class MessageDispatcher(val defaultMessageHandler: ToastMessageHandler) {

	var messageHandler: WeakReference<MessageHandler>? = null

	fun dispatch(msg: String, anchor: View?) {
		(messageHandler?.get() ?: defaultMessageHandler).showMessage(msg, anchor)
	}
}
