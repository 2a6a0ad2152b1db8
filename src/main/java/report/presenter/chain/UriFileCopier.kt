/*
 * Copies the content behind a Uri into a new file in the cache's documents folder and returns its
 * absolute path, or null if the file can't be created or the copy fails. When the Uri has a MIME
 * type, the name comes from the provider's display name; otherwise it is the text after the Uri's
 * last slash. That name is cut to one path segment, with "tempFile" as the fallback. An existing
 * file is never overwritten; a numbered name is chosen instead.
 */
package report.presenter.chain

import android.net.Uri
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UriFileCopier(val presenter: ReportPresenter, val uri: Uri, name: String) : () -> String? {

    override fun invoke(): String? {
        with(presenter.uriResolver.context) {
            var fileName: String? =
                contentResolver.getType(uri).let { type ->
                    if (type == null) uri.toString().substring(uri.toString().lastIndexOf("/") + 1)
                    else {
                        // Any exception while querying or reading the cursor, or a null cursor,
                        // leaves the name null, so it later becomes tempFile.
                        try {
                            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                val columnIndex = cursor.getColumnIndex("_display_name")
                                cursor.moveToFirst()
                                cursor.getString(columnIndex)
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                }

            val documentsDir: File = File(cacheDir, "documents")
            // If the folder can't be created, createNewFile below throws IOException, which is
            // caught and makes the method return null.
            if (!documentsDir.exists()) {
                documentsDir.mkdirs()
            }

            if (fileName != null) {
                // keep only the last path segment so the copy stays inside documentsDir
                fileName = File(fileName).name
                // Names "", "." or ".." would point at the folder itself or its parent, so they
                // are dropped in favour of tempFile.
                if (fileName.isEmpty() || fileName == "." || fileName == "..") {
                    fileName = null
                }
            }

            if (fileName == null) {
                fileName = "tempFile"
            }

            var file: File = File(documentsDir, fileName)
            if (file.exists()) {
                // pick a free name of the form "name(n).ext"
                var baseName: String = fileName
                var extension: String = ""
                val dotIndex = fileName.lastIndexOf('.')
                // dotIndex > 0 keeps a leading dot in the base name. So ".hidden" becomes
                // ".hidden(1)", while "photo.jpg" becomes "photo(1).jpg", then "photo(2).jpg" if
                // that also exists.
                if (dotIndex > 0) {
                    baseName = fileName.substring(0, dotIndex)
                    extension = fileName.substring(dotIndex)
                }
                var index: Int = 0
                while (file.exists()) {
                    index++
                    file = File(documentsDir, baseName + "(" + index + ")" + extension)
                }
            }

            // If createNewFile returns false, for example because the name was taken after the
            // exists check, or throws IOException, the method returns null.
            val createdFile: File? =
                try { if (file.createNewFile()) file else null } catch (e1: IOException) { null }

            val path: String = createdFile?.absolutePath ?: return null

            // A failed copy is logged, the partial file is deleted and null is returned.
            try {
                // The stream is copied in 1024-byte chunks until read returns -1. The output is
                // opened with append false, so the new empty file is written from its start.
                contentResolver.openInputStream(uri).use { input ->
                    BufferedOutputStream(FileOutputStream(path, false)).use { output ->
                        val buffer = ByteArray(1024)
                        var count = input!!.read(buffer)
                        while (count != -1) {
                            output.write(buffer, 0, count)
                            count = input.read(buffer)
                        }
                    }
                }
            } catch (e2: IOException) {
                Tags.w("Не смогли сохранить файл, uri: " + uri.toString(), "FILE_UTILS")
                createdFile.delete()
                return null
            }

            return path
        }
    }
}
