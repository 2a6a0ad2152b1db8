/*
 * Deletes a journal entry's marks and clears them from the screen state. run first renders an
 * isSuccess state that keeps the current data and lastDatePeriod. It then saves attendance for an
 * empty model and sends any marks to the view-model call chosen by education type. A failed step
 * renders showError() and stops. On success the state gets an empty mark list flagged deleted and
 * saved.
 */
package app.journal.addmarks

import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal.JournalMarksModel

class RemoveMarksJob(
    private val viewModel: AddMarksViewModel,
    private val marksModel: JournalMarksModel
) {
    fun run() {
        viewModel.state = AddMarksViewState(
            isSuccess = true,
            data = viewModel.state.data,
            lastDatePeriod = viewModel.state.lastDatePeriod
        )
        viewModel.render(viewModel.state)
        // Attendance is saved only when marksModel.isEmpty; a non-empty model skips this step.
        if (marksModel.isEmpty && !viewModel.saveAttendance(marksModel, addOrRemove = false, selected = true).first) {
            viewModel.render(viewModel.showError())
            return
        }
        if (marksModel.marks.isNotEmpty()) {
            val result = when (marksModel.educationType) {
                EducationType.GENERAL -> viewModel.deleteMarks(marksModel)
                EducationType.EXTRACURRICULAR -> viewModel.publishMarks(marksModel)
                EducationType.ADDITIONAL, EducationType.SPORT -> viewModel.updateMarks(marksModel)
            }
            if (!result.first) {
                viewModel.render(viewModel.showError())
                return
            }
        }
        // lastDatePeriod is not carried over here, unlike the state set at the start.
        viewModel.state = AddMarksViewState(isSuccess = true, isDeleted = true, isSaved = true, data = viewModel.state.data, marks = listOf())
        viewModel.render(viewModel.state)
    }
}
