/*
 * Adapts a Kotlin lambda to a dialog dismiss listener; a null dialog throws NullPointerException.
 */
package f.a.a.a.dialog

import android.content.DialogInterface

class DismissListenerWrapper(private val listener: (DialogInterface) -> Unit) : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface?) {
    listener(dialog!!)
  }
}
