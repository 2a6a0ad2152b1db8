/*
 * Turns the fragment's showDeleteDialog into a two-argument function value that passes the
 * homework model and flag straight through.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

class DeleteHomeworkFunctionB(private val receiver: DiaryDetailsFragment): Function2<HomeworkBottomUIModel, Boolean, Unit> {
    override fun invoke(bottomUiModel: HomeworkBottomUIModel, odd: Boolean) = receiver.showDeleteDialog(bottomUiModel, odd)
}
