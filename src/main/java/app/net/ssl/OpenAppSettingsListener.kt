/*
 * Dialog button callback that opens the system app-details settings screen for this application,
 * ignoring which dialog or button fired it.
 */
package app.net.ssl

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class OpenAppSettingsListener(private val context: Context) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package-scheme URI built from this app's own package name selects whose details screen
        // opens.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

}
