/*
 * Keeps the form selection state in a plain field. The state getter reads that field, and both
 * setState and prepareState overwrite it.
 */
package app.journal.controlform

class FormSelectionViewModel(
  val networkRepository: app.chat.data.SchoolRepository
) : app.resources.BaseViewModel<FormSelectionViewState>() {

  private var currentState: FormSelectionViewState = FormSelectionViewState()

  override val state: FormSelectionViewState
    get() = currentState

  fun setState(value: FormSelectionViewState) {
    currentState = value
  }

  /** The state being rendered becomes the current state. */
  override fun prepareState(state: FormSelectionViewState) {
    setState(state)
  }
}
