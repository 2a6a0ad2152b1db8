/*
 * Wraps the fragment's onAddClick as a three-argument function, passing the Int, add model and
 * Boolean through as received.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel

class ProcessWorkFunctionB(private val receiver: DiaryDetailsFragment): Function3<Int, HomeworkAddUIModel, Boolean, Unit> {
    override fun invoke(pick: Int, homework: HomeworkAddUIModel, even: Boolean) = receiver.onAddClick(pick, homework, even)
}
