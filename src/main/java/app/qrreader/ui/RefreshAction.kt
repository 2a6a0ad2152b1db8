/*
 * Zero-argument action that calls the fragment's setupImageAnalyzer to set up frame analysis
 * again.
 */
package app.qrreader.ui

class RefreshAction(val viewModel: QrReaderFragment) : Function0<Unit> {
    override fun invoke() {
        viewModel.setupImageAnalyzer()
    }
}
