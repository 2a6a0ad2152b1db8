/*
 * Keeps an Android Context so getPath can turn a Uri into a nullable file path.
 */
package app.school.report.api

import android.content.Context
import android.net.Uri
import app.auth.session.getPathFromUri

class ContextHolder(val context: Context) {
    fun getPath(uri: Uri): String? = getPathFromUri(context, uri)
}
