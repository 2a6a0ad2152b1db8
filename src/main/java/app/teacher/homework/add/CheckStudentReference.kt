/*
 * Wraps a fragment so each invoke() call runs its checkStudent().
 */
package app.teacher.homework.add

internal class CheckStudentReference(private val receiver: AddHomeworkFragment) :
    Function0<Unit> {
  override fun invoke() {
    receiver.checkStudent()
  }
}
