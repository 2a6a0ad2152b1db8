/*
 * Opens a local file in another app: it wraps the file in a FileProvider content URI, looks up its
 * MIME type and starts a view intent with read access, showing a toast when no app can handle it.
 */
package app.ui.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

import ru.talrilix.school.R

object FileOpener {
    fun openFile(activity: Activity, file: File) {
        // Throws if the file lies outside the paths configured for this provider authority.
        val uri: Uri = FileProvider.getUriForFile(
            activity.applicationContext,
            "ru.talrilix.school.provider",
            file
        )
        val fileExtension =
            activity.applicationContext.contentResolver.getType(uri)
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, fileExtension)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The toast names the text after the URI's last dot, so ...report.pdf shows pdf.
            Toast.makeText(
                activity.applicationContext,
                activity.getString(
                    R.string.error_open_file,
                    uri.toString().substringAfterLast(".")
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
