/*
 * Wraps AttendanceViewModel.notificationsFor as a no-argument function that appends its pairs to
 * the caller's result list; each invocation appends again.
 */
package app.attendance

import java.time.LocalDate

class NotificationListUpdater(
    private val result: MutableList<Pair<Boolean, String?>>,
    private val viewModel: AttendanceViewModel,
    private val dates: Set<LocalDate>,
    private val lessonNumber: Int,
    private val subjectName: String,
) : () -> Unit {
    override fun invoke() {
        result.addAll(
            AttendanceViewModel.notificationsFor(
                viewModel,
                dates,
                lessonNumber,
                subjectName,
            )
        )
    }
}
