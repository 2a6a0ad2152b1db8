package app.main.viewmodel

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.ui.util.ConsumableValue

/**
 * Shows each message of the MessageStore once, in an alert over the activity.
 */
class ErrorAlertObserver(private val activity: Activity) : Observer<ConsumableValue<String>> {

    override fun onChanged(value: ConsumableValue<String>?) {
        val message = value?.consume() ?: return
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
