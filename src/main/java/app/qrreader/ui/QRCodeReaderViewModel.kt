/*
 * Keeps the QR reader's current state; prepareState overwrites it with each state being rendered.
 */
package app.qrreader.ui

import app.resources.BaseViewModel
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository

class QRCodeReaderViewModel(userPreferences: UserPreferences, val networkRepository: SchoolRepository) : BaseViewModel<QRCodeReaderState>() {

    /**
     * Starts idle: not loading and no error.
     */
    public override var state: QRCodeReaderState = QRCodeReaderState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: QRCodeReaderState) {
        this.state = state
    }

}
