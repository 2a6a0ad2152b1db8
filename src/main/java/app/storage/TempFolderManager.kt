/*
 * Manages app-private storage: builds a temp folder tree under the app's files directory, resolves
 * the download folder from user preferences, and copies bundled asset folders onto disk. The
 * nested AssetCopier uses the same Context as the outer manager and walks asset directories
 * recursively. Failures are logged through Tags rather than thrown, so callers get a File or
 * return normally even when nothing was created.
 */
package app.storage

import android.content.Context
import app.di.context.UserPreferences
import ru.talrilix.school.library.api2.util.Tags
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class TempFolderManager(private val context: Context, private val miscSettingsManager: UserPreferences) {
    /**
     * Runs on every call: ensures filesDir/temp and its Data/images, Data/css, Data/js and
     * Data/fonts subfolders exist. A failed mkdirs only logs, so the returned folder may be
     * missing or incomplete.
     */
    fun getTempFolder(): File {
        val tempFolder = File(context.filesDir.absolutePath, "temp")
        if (!tempFolder.exists()) {
            if (!tempFolder.mkdirs()) Tags.e("Can't create folder $tempFolder", IOException("Can't create folder"), "CONTENT")
        }
        val tempFolderPath = tempFolder.absolutePath
        // File drops the trailing slashes, and mkdirs also creates the shared Data parent on the
        // first subfolder.
        val subfolders = arrayOf("Data/images/", "Data/css/", "Data/js/", "Data/fonts/")
        for (subfolder in subfolders) {
            val folder = File(tempFolderPath, subfolder)
            if (!folder.exists()) {
                if (!folder.mkdirs()) Tags.e("Can't create folder $folder", IOException("Can't create folder $folder"), "CONTENT")
            }
        }
        return tempFolder
    }

    /**
     * Returns the stored DOWNLOAD_FOLDER_PATH preference when set; otherwise falls back to
     * filesDir/My Textbooks, which is not created here.
     */
    fun getDownloadFolderPath(): String {
        return miscSettingsManager.preferences.getString("DOWNLOAD_FOLDER_PATH", null)
            ?: File(context.filesDir.absolutePath, "My Textbooks").absolutePath
    }

    inner class AssetCopier {
        /**
         * Mirrors the asset directory at path into dstFolder. Each entry whose own listing is
         * non-empty is recursed into as a folder; every other entry is copied as a file. An error
         * on one file is logged and the loop moves on to the next entry.
         */
        fun copyAssetsFolder(path: String, dstFolder: File) {
            try {
                if (!dstFolder.exists())
                    dstFolder.mkdirs()
            } catch (e: IOException) {
                Tags.e("Failed to create destination folder " + dstFolder.absolutePath, e)
                return
            }
            val files =
                try {
                    context.assets.list(path)
                } catch (e: IOException) {
                    Tags.e("Failed to list assets files", e)
                    // A listing failure stops this level and its children without copying
                    // anything.
                    return
                }
            if (files != null) {
                for (file in files) {
                    val subfolder = StringBuilder(path).append('/').append(file).toString()
                    val isDirectory = try {
                        // Elvis binds tighter than >, so this reads (size ?: 0) > 0: a listing of
                        // ["logo.png"] gives 1 and a folder, while a plain file lists as empty,
                        // giving 0. An empty asset folder is therefore handled as a file.
                        context.assets.list(subfolder)?.let { it.size } ?: 0 > 0
                    } catch (ignored: IOException) {
                        false
                    }
                    if (isDirectory) {
                        copyAssetsFolder(subfolder, File(dstFolder, file))
                    } else {
                        val dstFolderPath = dstFolder.absolutePath
                        var inStream: InputStream? = null
                        var outStream: OutputStream? = null
                        try {
                            inStream = context.assets.open("$path/$file")
                            // FileOutputStream truncates an existing destination, so running the
                            // copy again replaces earlier files.
                            outStream = FileOutputStream(File(dstFolderPath, file))
                            inStream.copyTo(outStream)
                        } catch (e: IOException) {
                            Tags.e("Failed to copy asset $path/$file to $dstFolderPath", e)
                        } finally {
                            try {
                                inStream?.close()
                                outStream?.close()
                            } catch (e: IOException) {
                                Tags.e("Failed to close streams", e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One copier per manager; as an inner class it shares this manager's context.
     */
    val assetCopier = AssetCopier()


}
