/*
 * Opens the journal of a tapped lesson's group. It builds a JournalGroupUIModel from the lesson
 * and passes it to the view model's navigator, with a date taken from the view model's selected
 * date. This matches the teacher branch of DiaryViewModel.onLessonClick.
 */
package app.diary.schedule

import app.navigation.ScreenNavigator
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LessonJournalMapper(private val diaryViewModel: DiaryFragment)
    : Function1<LessonUiModel, Unit> {
    override fun invoke(lesson: LessonUiModel) {
        val viewModel: DiaryViewModel = diaryViewModel.viewModel
        val subjectId: Int = lesson.subjectId ?: -1
        // Missing subject and group ids become -1 and a missing lesson name becomes an empty
        // string. The other fields are passed unchanged.
        val createJournalFragmentArgs: JournalGroupUIModel = JournalGroupUIModel(1, subjectId, lesson.groupId ?: -1, lesson.lessonName ?: "", lesson.classUnitId, lesson.classLevelId, lesson.attestationPeriodsScheduleId, lesson.isMetaGroup, lesson.subGroupIds, lesson.metaGroupClassLevelIds, lesson.studentIds, lesson.educationType)
        val itemUniqueId: ScreenNavigator = viewModel.navigator
        val selectedDate: Date? = viewModel.selectedDate
        // Zeroing the time fields passes midnight of the selected day, or of today when no date is
        // selected.
        val calendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru"))
        calendar.time = selectedDate ?: Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        itemUniqueId.openJournalGroup(createJournalFragmentArgs, calendar.time)
    }
}
