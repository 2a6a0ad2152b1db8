package app.journal.addmarks

/**
 * The confirmed "remove" of the add-marks screen: removes the cell's marks (or its absence mark).
 */
internal class SaveMarksAction(private val fragment: AddMarksFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.removeMarks(fragment.baseData)
    }
}
