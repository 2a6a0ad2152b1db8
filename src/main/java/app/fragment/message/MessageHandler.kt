/*
 * Contract for showing a text message, with an optional view the message relates to.
 */
package app.fragment.message

import android.view.View

interface MessageHandler {
	fun showMessage(msg: String, anchor: View?)
}
