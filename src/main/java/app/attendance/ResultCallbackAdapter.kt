/*
 * Adapts a plain Boolean callback to a dialog-result listener, dropping the dialog argument and
 * forwarding only the confirmed flag.
 */
package app.attendance

import androidx.fragment.app.DialogFragment

internal class ResultCallbackAdapter(private val callback: (Boolean) -> Unit) : (DialogFragment, Boolean) -> Unit {
    override fun invoke(key: DialogFragment, confirmed: Boolean) = callback(confirmed)
}
