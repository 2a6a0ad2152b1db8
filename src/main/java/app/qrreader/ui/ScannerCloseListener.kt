/*
 * Completion listener that closes the analysed camera frame once barcode scanning finishes,
 * whether the scan succeeded or failed.
 */
package app.qrreader.ui

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode

class ScannerCloseListener(val scanner: ImageProxy) : OnCompleteListener<List<Barcode>> {
    override fun onComplete(task: Task<List<Barcode>>) {
        scanner.close()
    }
}
