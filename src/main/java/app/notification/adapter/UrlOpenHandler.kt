/*
 * Shows a non-empty link through the presenter's view state, and otherwise shows an error saying
 * the link cannot be opened.
 */
package app.notification.adapter

internal class UrlOpenHandler(private val dialog: NotificationMessagesDialog) : (String?) -> Unit {
    override fun invoke(url: String?) {
        val presenter = dialog.presenter
        if (!url.isNullOrEmpty()) {
            presenter.viewState.showMessage(url)
        } else {
            presenter.viewState.showError("Невозможно открыть ссылку")
        }
    }
}
