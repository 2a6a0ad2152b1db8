package app.attendance

class NotificationListUpdater(
    private val action: ReasonsAction,
) : () -> Unit {
    override fun invoke() {
        // Appends to the shared result list rather than replacing it, so earlier entries are kept.
        action.result.addAll(
            AttendanceViewModel.notificationsFor(
                action.outer.viewModel,
                action.outer.dates,
                action.outer.lessonNumber,
                action.outer.subjectName,
            )
        )
    }
}
