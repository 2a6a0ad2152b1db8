package ui.homework.history

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import timber.log.Timber

/**
 * History of an additional-education lesson: the homeworks of the lesson's AE group set in the
 * month before the lesson, newest first. Like the EC loader, a failed request shows the error
 * state and an empty list.
 */
class LoadAeHomeworkHistory(private val viewModel: HomeworkHistoryViewModel, private val lesson: LessonUiModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            render(HomeworkHistoryViewState(isLoading = true))

            // History covers the month before the lesson start, as for the other lesson types.
            val calendar = Calendar.getInstance()
            calendar.time = lesson.startTime ?: Date()
            calendar.add(Calendar.MONTH, -1)
            val dateFrom = calendar.time
            val dateTo = lesson.startTime ?: Date()

            val groups = networkRepository.getAeGroupsByStudents(listOf(userPreferences.getStudentProfileId()))
            if (groups == null) {
                render(HomeworkHistoryViewState(homeworkHistory = emptyList(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message)))
                return
            }
            // Only the lesson's own group counts when the lesson names one.
            val lessonGroups = groups.filter { lesson.aeGroupId == null || it.id == lesson.aeGroupId }
            val homeworks = scope.async { AeHomeworkCall(networkRepository, dateFrom, dateTo, lessonGroups)() }.await()

            if (homeworks == null) {
                if (Timber.treeCount() > 0) {
                    Timber.e(null as Throwable?, "Method return null")
                }
                render(HomeworkHistoryViewState(homeworkHistory = emptyList(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message)))
                return
            }

            val history = homeworks
                .filter { it.deletedAt.isNullOrEmpty() }
                .map {
                    val homework = it.aeHomeworkEntry?.aeHomework
                    HomeworkHistoryUIModel(
                        id = it.id ?: 0,
                        date = try {
                            SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(homework?.datePreparedFor ?: "")
                        } catch (ex: Throwable) { Date() },
                        task = it.aeHomeworkEntry?.description,
                        lessonUIModel = lesson
                    )
                }
                .toMutableList()
            history.sortWith(AeHomeworkDateComparator())

            render(HomeworkHistoryViewState(homeworkHistory = history))
        }
    }
}
