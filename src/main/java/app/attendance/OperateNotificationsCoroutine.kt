/*
 * Creates or deletes attendance notifications for a set of dates and one lesson, then turns the
 * outcome into a single view state. A busy state is published first, then ids of existing subject,
 * day and lesson notifications on those dates are collected from the view model's cached lists.
 * Deleting passes the ids straight to notificationsFromIds. Creating first asks for confirmation
 * when any ids exist, deletes them, and creates new entries only if every deletion succeeded. Each
 * step yields pairs of a success flag and an optional message, and these decide the final state.
 */
package app.attendance

import ru.talrilix.school.R
import app.auth.session.toDate
import app.auth.session.toDateString
import app.auth.session.toDateTimeString
import java.time.LocalDate

suspend fun operateNotifications(
    viewModel: AttendanceViewModel,
    createOrDelete: Boolean,
    dates: Set<LocalDate>,
    lessonNumber: Int,
    subjectName: String
) {
    // Shown while the work runs; it keeps the current dateList.
    val state = AttendanceViewState(
        isSuccess = true, childNoGroups = false, dateList = viewModel.state.dateList
    )
    viewModel.setViewState(state)
    viewModel.notifyState(state)
    // Collects every (success, message) pair from deletions and creations; a false first marks a
    // failure, and its second may carry the text to show.
    val errorsOrEntries = mutableListOf<Pair<Boolean, String?>>()
    if (createOrDelete) {
        val subjectIds = mutableSetOf<Int>()
        val dayIds = mutableSetOf<Int>()
        val lessonIds = mutableSetOf<Int>()
        dates.forEach {
            // The first list matches dates in one format (toDateTimeString) while the other two use toDateString; the sets
            // drop duplicate ids across dates.
            subjectIds.addAll(viewModel.subjectNotifications.filter { n -> n.date == it.toDate().toDateTimeString() }
                .mapNotNull { n -> n.id })
            dayIds.addAll(viewModel.dayNotifications.filter { n -> n.date == it.toDate().toDateString() }
                .mapNotNull { n -> n.id })
            lessonIds.addAll(viewModel.lessonNotifications.filter { n -> n.date == it.toDate().toDateString() }
                .mapNotNull { n -> n.id })
        }
        if (subjectIds.isNotEmpty() || dayIds.isNotEmpty() || lessonIds.isNotEmpty()) {
            // Existing notifications are replaced only after the user confirms
            viewModel.requestConfirmation {
                errorsOrEntries.addAll(
                    viewModel.notificationsFromIds(
                        subjectIds, dayIds, lessonIds
                    )
                )
                // all returns true on an empty list, so creation also proceeds when the deletion
                // step returned no pairs.
                if (errorsOrEntries.all { it.first }) {
                    errorsOrEntries.addAll(
                        AttendanceViewModel.notificationsFor(
                            viewModel,
                            dates,
                            lessonNumber,
                            subjectName,
                        )
                    )
                }
            }
        } else {
            // No existing notifications on these dates, so new ones are created without asking.
            errorsOrEntries.addAll(
                AttendanceViewModel.notificationsFor(
                    viewModel,
                    dates,
                    lessonNumber,
                    subjectName,
                )
            )
        }
    } else {
        // Delete path: the same id collection as above, deleted without any confirmation.
        val subjectIds = mutableSetOf<Int>()
        val dayIds = mutableSetOf<Int>()
        val lessonIds = mutableSetOf<Int>()
        dates.forEach {
            subjectIds.addAll(viewModel.subjectNotifications.filter { n -> n.date == it.toDate().toDateTimeString() }
                .mapNotNull { n -> n.id })
            dayIds.addAll(viewModel.dayNotifications.filter { n -> n.date == it.toDate().toDateString() }
                .mapNotNull { n -> n.id })
            lessonIds.addAll(viewModel.lessonNotifications.filter { n -> n.date == it.toDate().toDateString() }
                .mapNotNull { n -> n.id })
        }
        errorsOrEntries.addAll(
            viewModel.notificationsFromIds(
                subjectIds, dayIds, lessonIds
            )
        )
    }
    // Empty when nothing ran, for example when the confirmation lambda was not invoked; copy keeps
    // the earlier message and dateList.
    if (errorsOrEntries.isEmpty()) {
        viewModel.setViewState(
            viewModel.state.copy(
                isSuccess = false, childNoGroups = false
            )
        )
    } else if (errorsOrEntries.any { !it.first }) {
        // Only the first failure is reported; a null message falls back to the system-unavailable
        // text.
        errorsOrEntries.first { !it.first }.let {
            viewModel.setViewState(
                viewModel.state.copy(
                    isSuccess = false,
                    isDeleted = true,
                    childNoGroups = false,
                    message = it.second
                        ?: viewModel.resources().getString(R.string.error_system_not_available_message)
                )
            )
        }
    } else {
        // After a successful delete the dates leave pendingDates, and isNoData below is set only
        // for that case.
        if (!createOrDelete) {
            dates.forEach {
                viewModel.pendingDates.remove(
                    it.toDate()
                )
            }
        }
        viewModel.setViewState(
            viewModel.state.copy(
                isSuccess = true,
                isDeleted = true,
                isNoData = !createOrDelete,
                childNoGroups = false,
                message = viewModel.resources().getString(R.string.attendance_day_notification_created)
            )
        )
    }
    // The result is shown: the confirmation, an error, or (nothing done) no message.
    viewModel.notifyState(viewModel.state)
}
