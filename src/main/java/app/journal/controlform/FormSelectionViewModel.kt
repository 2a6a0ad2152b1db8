package app.journal.controlform

class FormSelectionViewModel(
  val networkRepository: app.chat.data.SchoolRepository
) : app.resources.BaseViewModel<FormSelectionViewState>() {

  /**
   * Holds the last state passed to setState; it starts idle with an empty list.
   */
  private var state: FormSelectionViewState = FormSelectionViewState()

  override fun getState(): FormSelectionViewState {
    return state
  }

  override fun setState(value: FormSelectionViewState) {
    state = value
  }
}
