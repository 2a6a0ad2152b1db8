/*
 * Shows each message as a short toast using the stored context; the anchor view is not used.
 */
package app.fragment.message

import android.content.Context
import android.view.View
import android.widget.Toast

class ToastMessageHandler(val context: Context) : MessageHandler {
	override fun showMessage(msg: String, anchor: View?) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
	}
}
