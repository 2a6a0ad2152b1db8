/*
 * Acts as a callback that only calls the view model's startDownload.
 */
package app.chat.viewmodel

class ReportActionClick(
    private val fragment: ChatFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.startDownload()
    }
}
