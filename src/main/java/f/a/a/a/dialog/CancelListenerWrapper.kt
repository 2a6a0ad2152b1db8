/*
 * Adapts a Kotlin lambda to a dialog cancel listener; a null dialog throws NullPointerException.
 */
package f.a.a.a.dialog

import android.content.DialogInterface

class CancelListenerWrapper(private val listener: (DialogInterface) -> Unit) : DialogInterface.OnCancelListener {

  override fun onCancel(dialog: DialogInterface?) {
    listener(dialog!!)
  }
}
