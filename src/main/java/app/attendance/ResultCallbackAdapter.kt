package app.attendance

import androidx.fragment.app.DialogFragment as k

/**
 * Drops the key and forwards only the confirmation result.
 */
internal class ResultCallbackAdapter(private val callback: (Boolean) -> Unit) : (k, Boolean) -> Unit {
    override fun invoke(key: k, confirmed: Boolean) = callback(confirmed)
}
