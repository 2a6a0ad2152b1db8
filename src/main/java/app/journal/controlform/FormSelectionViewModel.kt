package app.journal.controlform

class FormSelectionViewModel(
  val networkRepository: app.chat.data.SchoolRepository
) : app.resources.BaseViewModel<FormSelectionViewState>() {

  /**
   * Holds the last state passed to setState; it starts idle with an empty list.
   */
  public override var state: FormSelectionViewState = FormSelectionViewState()

  override fun prepareState(state: FormSelectionViewState) {
    this.state = state
  }

  fun setState(value: FormSelectionViewState) {
    state = value
  }
}
