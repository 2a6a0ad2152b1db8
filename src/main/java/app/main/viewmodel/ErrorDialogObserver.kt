package app.main.viewmodel

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

/**
 * Shows the platform message of the main view model in a dialog; an empty message shows
 * nothing.
 */
class ErrorDialogObserver(private val activity: Activity) : Observer<String?> {

    override fun onChanged(value: String?) {
        if (value.isNullOrEmpty() || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(value)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
