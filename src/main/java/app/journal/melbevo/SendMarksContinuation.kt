/*
 * Records one mark for a journal cell. It first publishes a cleared state, then builds an add-mark
 * request from the cell and the selected control form and sends it through the repository. On
 * failure it puts the cell's marks back into the grid and shows an error. On success it appends
 * the returned mark to the matching student and republishes the grid. The state field is replaced
 * before each render, so later reads in the function see the newest snapshot.
 */
package app.journal.melbevo

import app.session.init.AppComponentHolder
import app.ui.util.GradeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.AddMarkItem
import ru.talrilix.school.data.model.network.journal.GradeSystem
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

suspend fun JournalViewModel.sendMarks(cell: JournalNormalCell, gradeIn: String) {
    val resetState = JournalViewState(
        isLoading = false,
        errorMessage = null,
        filteredData = state.filteredData,
        finalMarkData = null,
        educationLevelIds = state.educationLevelIds,
        subjectId = state.subjectId,
        selectedControlForm = state.selectedControlForm
    )
    // Both the field and the published state are set, so later reads of state in this function
    // see the cleared loading flag, error and final-mark data.
    state = resetState
    render(resetState)
    
    val lessonScheduleItemId = cell.lessonScheduleItemId
    val studentId = cell.studentId
    val controlFormId = state.selectedControlForm?.id
    val isExam = state.selectedControlForm?.isExam ?: false
    val weight = state.selectedControlForm?.weight
    // A lone "." sets the point flag, and the dot is still sent as the value: "." is not a number,
    // so the fallback below turns it into ".".
    val isPoint = gradeIn == "."
    val gradeSystemId = state.selectedControlForm?.gradeSystemId
    
    // The two credit labels map to fixed words. Numeric input is normalized, so "05" becomes "5".
    // Any other text is uppercased, so "n" becomes "N".
    val value = when {
        gradeIn == contextHolder.getString(R.string.journal_credit_put_mark) -> "Зачёт"
        gradeIn == contextHolder.getString(R.string.journal_not_credit_put_mark) -> "Незачёт"
        else -> gradeIn.toIntOrNull()?.toString() ?: gradeIn.uppercase()
    }
    
    // If no control form is selected, the grade system id here is null.
    val values = listOf(GradeSystem(gradeSystemId, value))
    
    val addMarkRequest = AddMarkItem(
        scheduleLessonId = lessonScheduleItemId,
        studentProfileId = studentId,
        controlFormId = controlFormId,
        isExam = isExam,
        weight = weight,
        isPoint = isPoint,
        gradeOrigins = values
    )

    // The result splits into a success flag, an optional error text and the created mark, which
    // may be null.
    val (success, error, newMark) = networkRepository.addMark(addMarkRequest)
    
    if (!success) {
        // Replace each student's marks with the matching ones held by the cell
        state.filteredData?.third?.forEach { student ->
            val restoredMarks = student.marks.map { m -> cell.marks.firstOrNull { it.id == m.id } ?: m }
            // Each student gets a fresh ArrayList instead of the mapped list.
            student.marks = ArrayList(restoredMarks)
        }
        val errorState = JournalViewState(
            isLoading = false,
            errorMessage = error ?: contextHolder.getString(R.string.error_system_not_available_message),
            filteredData = state.filteredData,
            finalMarkData = null,
            educationLevelIds = state.educationLevelIds,
            subjectId = cell.subjectId,
            selectedControlForm = state.selectedControlForm
        )
        state = errorState
        render(errorState)
        return
    }

    // With no grid loaded, the function ends here, and the cleared state rendered at the start
    // stays on screen.
    val filteredData = state.filteredData ?: return

    // Every student entry with the cell's student id gets the mark. When the returned mark is
    // null, nothing is appended, but the state is still republished.
    filteredData.third.filter { it.id == cell.studentId }.forEach { entry ->
        if (newMark == null) return@forEach
        val formatted = GradeFormatter.formatMarkValue(userPreferences.getGradeType(), newMark)
        entry.marks = entry.marks +
            GradeUiModel(
                id = newMark.id,
                grade = formatted,
                gradeOrigin = newMark.values?.firstOrNull()?.grade?.origin,
                gradeType = newMark.gradeSystemType,
                weight = newMark.weight,
                controlFormId = newMark.controlFormId,
                isExam = newMark.isExam ?: false,
                date = try {
                    // The server date is read as dd.MM.yyyy. A null date becomes "", so parsing
                    // throws and the catch below uses the current time.
                    SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(newMark.date ?: "")
                } catch (t: Throwable) {
                    Date()
                },
                isPoint = newMark.isPoint ?: false,
                pointDate = newMark.pointDate,
                scheduleLessonId = newMark.scheduleLessonId
            )
    }
    // This state holds the same grid object whose student marks were replaced above.
    val updatedState = JournalViewState(
        isLoading = false,
        errorMessage = null,
        filteredData = state.filteredData,
        finalMarkData = null,
        educationLevelIds = state.educationLevelIds,
        subjectId = cell.subjectId,
        selectedControlForm = state.selectedControlForm
    )
    state = updatedState
    render(updatedState)
}
