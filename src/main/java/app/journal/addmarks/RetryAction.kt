package app.journal.addmarks

/**
 * Runs when the "saved" message closes: leaves the screen through the view model's navigator.
 */
internal class RetryAction(private val fragment: AddMarksFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.start()
    }
}
