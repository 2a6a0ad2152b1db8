/*
 * Opens the lesson info screen for a tapped lesson through the view model's navigator.
 */
package app.diary.schedule

import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class NavigateToLessonRef(private val viewModel: DiaryViewModel)
    : Function1<LessonUiModel, Unit> {
    override fun invoke(lesson: LessonUiModel) {
        this.viewModel.navigator.openLessonInfo(lesson)
    }
}
