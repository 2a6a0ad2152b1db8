package app.teacher.homework.add

/**
 * Each call asks the fragment to load the homework again.
 */
internal class ReloadAction(private val fragment: AddHomeworkFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.load()
  }
}
