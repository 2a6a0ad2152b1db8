/*
 * Passes the entered text, homework model and isEdit flag unchanged to the fragment's onSaveClick,
 * as a three-argument function value.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

class SaveHomeworkFunction(private val receiver: DiaryDetailsFragment): Function3<String, HomeworkBottomUIModel, Boolean, Unit> {
    override fun invoke(text: String, bottomUiModel: HomeworkBottomUIModel, isEdit: Boolean) = receiver.onSaveClick(text, bottomUiModel, isEdit)
}
