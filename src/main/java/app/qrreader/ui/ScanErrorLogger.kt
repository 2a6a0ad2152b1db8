/*
 * Failure listener that logs the exception message at wtf level, or a fixed fallback text when the
 * message is null.
 */
package app.qrreader.ui

import com.google.android.gms.tasks.OnFailureListener
import timber.log.Timber

object ScanErrorLogger : OnFailureListener {
    override fun onFailure(it: Exception) {
        Timber.tag("eposDebugTag").wtf(it.message ?: "barcode scanned poorly")
    }
}
