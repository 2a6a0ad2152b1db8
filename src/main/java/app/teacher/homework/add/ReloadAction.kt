package app.teacher.homework.add

/**
 * Each call asks the fragment's viewModel to reload.
 */
internal class ReloadAction(private val fragment: AddHomeworkFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.viewModel.reload()
  }
}
