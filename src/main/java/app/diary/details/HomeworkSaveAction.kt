/*
 * Zero-argument action that clears one homework entry. It removes that entry's attachments from
 * one of two file lists and drops its row from the adapter. It then resubmits the entry through
 * the fragment's view model. ADDITIONAL lessons resubmit the matching student homework object, and
 * all other lessons build a fresh form.
 */
package app.diary.details

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.data.model.network.homework.HomeworkEntryFormModel
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

class HomeworkSaveAction(
    val viewModel: DiaryDetailsFragment,
    val isEdit: Boolean,
    val homeworkModel: HomeworkBottomUIModel,
): Function0<Unit> {
    override fun invoke() {
        // Drops the entry's files and list item, then submits it again with no files and an empty text
        if (isEdit) {
            // Every element must be a HomeworkAttachUIModel or the cast throws; isEdit true picks
            // homeworkFiles, false picks classworkFiles.
            viewModel.homeworkFiles.removeAll { (it as HomeworkAttachUIModel).entryId == homeworkModel.entryId }
        } else {
            viewModel.classworkFiles.removeAll { (it as HomeworkAttachUIModel).entryId == homeworkModel.entryId }
        }
        // Row ids join id and entryId with a dash, so id 12 with entryId 5 removes the row "12-5".
        viewModel.homeworksAdapter.items = viewModel.homeworksAdapter.items.filterNot { it.id == "${homeworkModel.id}-${homeworkModel.entryId}" }
        when (viewModel.lesson.educationType) {
            EducationType.ADDITIONAL -> {
                // first throws if no loaded student homework has this homeworkId.
                val homework = viewModel.viewModel.studentHomeworks.first { it.aeHomeworkEntry?.aeHomework?.id == homeworkModel.homeworkId }
                homework.comment = ""
                viewModel.viewModel.submitHomework(ArrayList(), null, homework, homeworkModel.id, viewModel.lesson)
            }
            else -> {
                val homeworkForm = HomeworkFormModel(
                    comment = "",
                    homeworkEntry = HomeworkEntryFormModel(homeworkModel.entryId, homeworkModel.homeworkId)
                )
                viewModel.viewModel.submitHomework(ArrayList(), homeworkForm, null, homeworkModel.id, viewModel.lesson)
            }
        }
    }
}
