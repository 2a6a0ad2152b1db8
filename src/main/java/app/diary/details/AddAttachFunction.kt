/*
 * Adapts the fragment's onAttachClick to a three-argument function value, passing the Int,
 * homework model and Boolean through unchanged.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

class AddAttachFunction(private val receiver: DiaryDetailsFragment): Function3<Int, HomeworkBottomUIModel, Boolean, Unit> {
    override fun invoke(pick: Int, bottomUiModel: HomeworkBottomUIModel, even: Boolean) = receiver.onAttachClick(pick, bottomUiModel, even)
}
