/*
 * Adapts a Kotlin lambda to a dialog click listener, passing on the dialog and the position; a
 * null dialog throws NullPointerException.
 */
package f.a.a.a.dialog

import android.content.DialogInterface

class ClickListenerWrapper(private val listener: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface?, position: Int) {
    listener(dialog!!, position)
  }
}
