/*
 * Forwards an attachment model and Boolean flag to the fragment's deleteAttachFile, so it can be
 * passed as a two-argument function.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel

class RemoveAttachFunction(private val receiver: DiaryDetailsFragment): Function2<HomeworkAttachUIModel, Boolean, Unit> {
    override fun invoke(attachmentModel: HomeworkAttachUIModel, odd: Boolean) = receiver.deleteAttachFile(attachmentModel, odd)
}
