package app.qrreader.ui

import androidx.camera.core.ImageProxy as k1
import com.google.android.gms.tasks.OnCompleteListener as d
import com.google.android.gms.tasks.Task as h
import com.google.mlkit.vision.barcode.common.Barcode as a

/**
 * Closes the scanner once the scan task finishes, whatever its outcome.
 */
class ScannerCloseListener(val scanner: k1) : d<List<a>> {
    override fun onComplete(task: h<List<a>>) {
        scanner.close()
    }
}
