/*
 * Zero-argument action that restarts the fragment's camera by calling startCamera.
 */
package app.qrreader.ui

class ClearErrorAction(val viewModel: QrReaderFragment) : Function0<Unit> {
    override fun invoke() {
        viewModel.startCamera()
    }
}
