/*
 * Sends a mark entered in a journal cell to the network repository and updates the view model's
 * state around that call. The function first renders a copy of the state with loading off, the
 * error cleared and filteredData dropped, and then suspends on addEcMark. If the first element of
 * the result is false, it renders an error state carrying the returned message or a fallback
 * string. Otherwise it appends the returned mark to that student's marks in finalMarkData and
 * renders again. Each new state is assigned to state before render, so later copies build on it.
 */
package app.journal.melbevo

import app.session.init.AppComponentHolder
import app.ui.util.GradeFormatter
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.AddEcMarkItem
import ru.talrilix.school.data.model.network.journal.GradeSystem
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun JournalViewModel.sendEcMarks(cell: JournalNormalCell, gradeIn: String) {
    val sendingState = state.copy(
        isLoading = false,
        errorMessage = null,
        filteredData = null
    )
    // Assigned before the request so that the state.copy calls below start from this cleared
    // state.
    state = sendingState
    render(sendingState)
    val ecMarkModel = networkRepository.addEcMark(
        AddEcMarkItem(
            ecScheduleItemId = cell.lessonScheduleItemId,
            studentProfileId = cell.studentId,
            ecControlFormId = state.selectedControlForm?.id,
            isExam = state.selectedControlForm?.isExam ?: false,
            weight = state.selectedControlForm?.weight,
            isPoint = gradeIn == ".",
            gradeOrigins = listOf(
                GradeSystem(
                    gradeSystemId = state.selectedControlForm?.gradeSystemId,
                    gradeOrigin = when (gradeIn) {
                        // The two localized credit strings are matched before numeric parsing, so
                        // those entries map to fixed origin labels.
                        contextHolder.getString(R.string.journal_credit_put_mark) -> "Зачёт"
                        contextHolder.getString(R.string.journal_not_credit_put_mark) -> "Незачёт"
                        else -> {
                            // Numeric input is normalized: "05" is sent as "5". Anything else is
                            // uppercased. For example, "." also sets isPoint and is sent as ".".
                            try {
                                gradeIn.toInt().toString()
                            } catch (e: NumberFormatException) {
                                gradeIn.uppercase()
                            }
                        }
                    }
                )
            )
        )
    )
    // Only the Boolean in first decides the branch. second supplies the error text, and third is
    // the saved mark.
    if (!ecMarkModel.first) {
        // Put the cell's marks back into the students' mark lists
        state.finalMarkData?.third?.forEach { item ->
            val newMarkList = mutableListOf<GradeUiModel>()
            // Each mark equal to one in cell.marks is swapped for the cell's instance. All other
            // marks are kept in their order.
            newMarkList.addAll(item.marks.map { Newmark ->
                if (Newmark == cell.marks.find { it == Newmark }) cell.marks.find { it == Newmark }!! else Newmark
            })
            item.marks = newMarkList
        }
        val errorState = state.copy(
            isLoading = false,
            errorMessage = ecMarkModel.second ?: contextHolder.getString(
                R.string.error_system_not_available_message
            ),
            filteredData = null,
            finalMarkData = state.finalMarkData,
            educationLevelIds = state.educationLevelIds,
            subjectId = cell.subjectId,
            selectedControlForm = state.selectedControlForm
        )
        state = errorState
        render(errorState)
    } else {
        // When finalMarkData is null, nothing is rendered after the sending state.
        if (state.finalMarkData != null) {
            state.finalMarkData?.third?.filter { it.id == cell.studentId }?.forEach { item ->
                ecMarkModel.third?.let {
                    // The displayed grade text depends on the user's stored grade type. If third
                    // is null, no mark is appended.
                    val markStr = GradeFormatter.formatMarkValue(userPreferences.getGradeType(), it)
                    item.marks = item.marks + GradeUiModel(
                        id = it.id,
                        grade = markStr,
                        gradeOrigin = it.values?.firstOrNull()?.grade?.origin,
                        gradeType = it.gradeSystemType,
                        weight = it.weight,
                        controlFormId = it.ecControlFormId,
                        isExam = it.isExam ?: false,
                        date = it.date?.let { dateStr ->
                            SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.forLanguageTag("ru")
                            ).parse(dateStr)
                        } ?: Date(),
                        isPoint = it.isPoint ?: false,
                        pointDate = it.pointDate,
                        scheduleLessonId = it.ecScheduleItemId
                    )
                }
            }
            // Reuses the same fields as the error state, but with no message, after the student's
            // list has been mutated in place.
            val savedState = state.copy(
                isLoading = false,
                errorMessage = null,
                filteredData = null,
                finalMarkData = state.finalMarkData,
                educationLevelIds = state.educationLevelIds,
                subjectId = cell.subjectId,
                selectedControlForm = state.selectedControlForm
            )
            state = savedState
            render(savedState)
        }
    }
}
