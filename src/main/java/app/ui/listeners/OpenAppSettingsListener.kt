/*
 * Dialog button handler that opens the system details screen for this app whichever button was
 * pressed. The app is identified by a package URI built from the context's package name.
 */
package app.ui.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Открытие системый настроек приложения */
class OpenAppSettingsListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent, null)
    }
}
